/*
 * Wraps every service response in a success flag, an error code and an endpoint-specific payload.
 */
package cn.sylatec.idxyer.book.model;

public class IdxyerBaseResponse<T> {

    //100：token失效，需要重新登录
    public int errorCode;
    public boolean success;
    public T results;

    public boolean tokenExpire() {
        return errorCode == 100;
    }
}
