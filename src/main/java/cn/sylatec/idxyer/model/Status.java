package cn.sylatec.idxyer.model;

/**
 * 带成败标志的响应：{"success":true,"message":"","errorCode":0,"results":{...}}，
 * 部分接口把数据放在 item 里。
 */
public class Status<T> {

    private boolean success;
    private String message;
    private int errorCode;
    private T item;
    private T results;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public T getItem() {
        return item;
    }

    public T getResults() {
        return results;
    }
}
