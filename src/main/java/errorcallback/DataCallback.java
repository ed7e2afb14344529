/*
 * Base callback for one request whose hooks forward down fixed chains, so a subclass can override
 * any link. onSuccess reaches success, onError reaches interceptError, which returns false to mean
 * not handled, and onFinish reaches onComplete. onStart and onEmpty do nothing by default.
 */
package errorcallback;

import app.error.ApiError;

/**
 * 通用请求回调
 */
public abstract class DataCallback<T> {

    /**
     * 请求开始
     */
    public void onStart() {
    }

    /**
     * 成功回调
     */
    public void onSuccess(T t) {
        onNext(t);
    }

    public void onNext(T t) {
        success(t);
    }

    public void success(T t) {
    }

    /**
     * 失败回调
     *
     * @return true: 表示错误已处理
     */
    public boolean onError(ApiError error) {
        // Overriding an earlier link in this chain replaces every later link.
        return shouldInterceptError(error);
    }

    public boolean shouldInterceptError(ApiError error) {
        return onFailure(error);
    }

    public boolean onFailure(ApiError error) {
        return onFail(error);
    }

    public boolean onFail(ApiError error) {
        return interceptError(error);
    }

    public boolean interceptError(ApiError error) {
        return false;
    }

    /**
     * 请求结束
     */
    public void onFinish() {
        onComplete();
    }

    public void onComplete() {
    }

    /**
     * 请求结束而没有返回数据（在 onFinish 之前）
     */
    public void onEmpty() {
    }
}
