/*
 * Keeps one view and a lazily created CompositeDisposable. Each subscribe or add call passes its
 * request through RxHelper.subscribeWithLoading into that container, and detachView clears the
 * view and disposes everything at once. RxJava 1 observables are bridged into RxJava 2 first.
 * Calls should follow the order attach, subscribe, detach, and a new attachView starts a fresh
 * container.
 */
package presenter;

import errorcallback.DataCallback;

import app.rx.RxHelper;

import io.reactivex.Observable;

import view.AppView;

public class BasePresenter<T extends AppView> {

    private T view;
    /**
     * Null until the first subscription; after detachView it stays disposed until the next
     * attachView drops it.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * attach到view上
     */
    public void attachView(T view) {
        this.view = view;
        // A container disposed by an earlier detachView is dropped, so the new view's requests run.
        if (disposables != null && disposables.isDisposed()) {
            disposables = null;
        }
    }

    /**
     * 从view上detach
     */
    public void detachView() {
        this.view = null;
        disposeAll();
    }

    /**
     * 判断是否已经attach到view上
     */
    public boolean isViewAttached() {
        return this.view != null;
    }

    /**
     * 获取view，detachView之后为null，判空请使用 isViewAttached()
     */
    public T getView() {
        return view;
    }

    public T getView2() {
        return view;
    }

    public T getBaseView() {
        return view;
    }

    protected void disposeAll() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * 订阅数据并加入容器，detachView时统一释放
     */
    @SuppressWarnings("unchecked")
    protected <R> void subscribe3(Observable<R> observable, DataCallback<R> listener) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        // The current view, possibly null after detach, is handed to RxHelper; if the container is
        // disposed and no attach followed, RxJava 2 disposes the new subscription as soon as it is
        // added.
        disposables.add(RxHelper.subscribeWithLoading(observable, listener, view));
    }

    /** Same as subscribe3. */
    protected <R> void subscribe(Observable<R> observable, DataCallback<R> listener) {
        subscribe3(observable, listener);
    }

    /** An RxJava 1 request, answered through the callback like subscribe3. */
    protected <R> void subscribe(final rx.Observable<R> observable, DataCallback<R> listener) {
        subscribe3(Observable.create(new io.reactivex.ObservableOnSubscribe<R>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<R> emitter) {
                final rx.Subscription subscription = observable.subscribe(new rx.Observer<R>() {
                    @Override
                    public void onNext(R r) {
                        emitter.onNext(r);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // tryOnError returns false instead of reporting to the global RxJava
                        // handler when the downstream has already been disposed.
                        emitter.tryOnError(e);
                    }

                    @Override
                    public void onCompleted() {
                        emitter.onComplete();
                    }
                });
                // Disposing the RxJava 2 side, as disposeAll does, unsubscribes the RxJava 1
                // subscription.
                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() {
                        subscription.unsubscribe();
                    }
                });
            }
        }), listener);
    }

    protected <R> void add(Observable<R> observable, DataCallback<R> listener) {
        // Resolves to the RxJava 2 overload, which forwards to subscribe3.
        subscribe(observable, listener);
    }

    protected <R> void add(rx.Observable<R> observable, DataCallback<R> listener) {
        subscribe(observable, listener);
    }
}
