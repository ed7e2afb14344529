/*
 * Result of BaseRequest.execute: the response body on success, or a failure with no detail.
 */
package sso.request;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure();
}
