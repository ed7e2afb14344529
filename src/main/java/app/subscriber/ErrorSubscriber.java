package app.subscriber;

import android.text.TextUtils;

import app.error.ApiError;
import app.exception.ExceptionMapper;
import app.util2.ToastUtils2;

import cn.sylatec.core.CoreApplicationLike;

import presenter.BasePresenter;

import rx.Subscriber;

import view.AppView;

/**
 * 统一错误处理的订阅者：失败时先把异常转成 {@link ApiError} 交给 shouldInterceptError，
 * 未被拦截时 token 失效的错误刷新界面，其余错误 toast 提示。
 */
public abstract class ErrorSubscriber<T> extends Subscriber<T> {

    private final BasePresenter<? extends AppView> presenter;

    public ErrorSubscriber() {
        this(null);
    }

    public ErrorSubscriber(BasePresenter<? extends AppView> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        ApiError error = ExceptionMapper.toApiException(throwable);
        if (shouldInterceptError(error)) {
            return;
        }
        String message = error.getMessage();
        if (error.getCode() == 600) {
            // 需要重新登录：交给界面刷新，不再 toast
            if (presenter != null && presenter.isViewAttached()) {
                presenter.getView().onRefresh();
            }
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            if (message.length() > 10) {
                ToastUtils2.showLong(CoreApplicationLike.getInstance().getApplication(), message);
            } else {
                ToastUtils2.showShort(CoreApplicationLike.getInstance().getApplication(), message);
            }
        }
    }

    /**
     * @return true: 错误已处理，不再提示
     */
    public boolean shouldInterceptError(ApiError error) {
        return onError(error);
    }

    public boolean onError(ApiError error) {
        return onFailure(error);
    }

    public boolean onFailure(ApiError error) {
        return false;
    }
}
