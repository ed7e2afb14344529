/*
 * Response body for the push service calls, holding a success flag, error code, message and typed
 * results; toString leaves out results.
 */
package cn.sylatec.library.push.model;

public class SSOUploadStatus<T> {
  public boolean success;
  public int errorCode;
  public String message;
  public T results;

  @Override
  public String toString() {
    return "SSOUploadStatus{" +
        "success=" + success +
        ", errorCode=" + errorCode +
        ", message='" + message + '\'' +
        '}';
  }
}
