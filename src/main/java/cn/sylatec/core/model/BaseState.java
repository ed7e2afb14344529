/*
 * Holds the status of a server response, namely a code, a message, paging and an error number. The
 * error number drives the success, token-expiry and error-type checks.
 */
package cn.sylatec.core.model;

import cn.sylatec.idxyer.model.ErrorType;

public class BaseState {

    private int code;

    private String message;

    private PageBean pageBean;

    private boolean success;

    private int idxyer_error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean tokenExpired() {
        // Either error number 7 or 100 makes this true.
        return idxyer_error == 7 || idxyer_error == 100;
    }

    public boolean isSuccess() {
        // Because an unset int is 0, a state with no error number reads as successful even when
        // the success flag is false.
        return success || idxyer_error == 0;
    }

    public boolean getSuccess() {
        // This is the raw flag, unlike isSuccess, which also accepts error number 0.
        return success;
    }

    public ErrorType getErrorType() {
        return ErrorType.getErrorType(idxyer_error);
    }

    public String getErrorBody() {
        return ErrorType.getErrorBody(idxyer_error);
    }

    public PageBean getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageBean pageBean) {
        this.pageBean = pageBean;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getIdxyer_error() {
        return idxyer_error;
    }

    public void setIdxyer_error(int idxyer_error) {
        this.idxyer_error = idxyer_error;
    }
}
