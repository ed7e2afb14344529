package app.rx;

import app.error.ApiError;
import app.exception.ExceptionMapper;

import errorcallback.DataCallback;
import errorcallback.LoadingSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import view.AppView;

/**
 * 把 RxJava2 的请求接到 {@link DataCallback} 上：io 线程请求，主线程回调。
 */
public class RxHelper {

    /**
     * 失败时先交给 callback，未处理的错误由 {@link LoadingSubscriber} toast
     */
    public static <T> Disposable subscribe(Observable<T> observable, DataCallback<T> callback) {
        return subscribeWithLoading(observable, callback, null);
    }

    /**
     * 失败只交给 callback，不做默认提示（后台下载、保存进度等静默请求）
     */
    public static <T> Disposable subscribe2(Observable<T> observable, final DataCallback<T> callback) {
        return subscribe(observable, callback, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ApiError error = ExceptionMapper.toApiException(throwable);
                callback.onError(error);
            }
        });
    }

    /**
     * 带界面的请求：token 失效时界面会收到 onRefresh
     */
    @SuppressWarnings("unchecked")
    public static <T> Disposable subscribeWithLoading(Observable<T> observable, DataCallback<T> callback, AppView view) {
        LoadingSubscriber<T> errorHandler = new LoadingSubscriber<>(view);
        errorHandler.setCallback(callback);
        return subscribe(observable, callback, (Consumer<Throwable>) (Consumer<?>) errorHandler);
    }

    private static <T> Disposable subscribe(Observable<T> observable, final DataCallback<T> callback,
                                            Consumer<Throwable> onError) {
        final boolean[] received = {false};
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        callback.onStart();
                    }
                })
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        received[0] = true;
                        callback.onSuccess(t);
                    }
                }, onError, new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        if (!received[0]) {
                            callback.onEmpty();
                        }
                        callback.onFinish();
                    }
                });
    }
}
