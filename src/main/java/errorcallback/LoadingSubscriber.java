/*
 * Rx error consumer that maps a throwable to an ApiError and handles it in a fixed order. The set
 * callback gets the first chance. Two token codes then refresh the view. Finally the throwable's
 * own message is toasted, unless the token is invalid.
 */
package errorcallback;

import android.text.TextUtils;

import app.error.ApiError;
import app.exception.ExceptionMapper;
import app.util2.ToastUtils2;

import cn.sylatec.core.CoreApplicationLike;

import io.reactivex.functions.Consumer;

import view.AppView;

public class LoadingSubscriber<T> implements Consumer {

    public LoadingSubscriber(AppView listener) {
        this.listener = listener;
    }

    private AppView listener;
    private DataCallback<T> callback;

    public void setCallback(DataCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object throwable) throws Exception {
        handleError((Throwable) throwable);
    }

    public void handleError(Throwable throwable) {
        ApiError error = ExceptionMapper.toApiException(throwable);

        //有失败的回调，优先执行失败的回调
        if (callback != null && callback.onError(error)) {
            return;
        }

        // Both token codes trigger onRefresh, but only the invalid-token code also returns before
        // the toast below.
        if (isSpecialError(error) && listener != null) {
            listener.onRefresh();
        }

        // token失效时不再toast
        if (isTokenInvalid(error)) {
            return;
        }

        // Messages longer than ten characters get a long toast and shorter ones a short toast, so
        // an 11-character message shows long. An empty or null message shows nothing.
        if (!TextUtils.isEmpty(throwable.getMessage())) {
            if (throwable.getMessage().length() > 10) {
                ToastUtils2.showLong(CoreApplicationLike.getInstance().getApplication(), throwable.getMessage());

            } else {
                ToastUtils2.showShort(CoreApplicationLike.getInstance().getApplication(), throwable.getMessage());
            }
        }

    }

    private boolean isSpecialError(ApiError error) {
        return error != null && (isTokenExpired(error) || isTokenInvalid(error));
    }

    private boolean isTokenExpired(ApiError error) {
        return error.getMessage().equals("TD0200000004");
    }

    private boolean isTokenInvalid(ApiError error) {
        return error.getMessage().equals("TD0300000004");
    }

}
