/*
 * Holds the status part of a server response: code, error number, message, paging data and a
 * success flag. It also turns the error number into token checks and ErrorType lookups, and
 * subclasses such as Users add the payload.
 */
package cn.sylatec.idxyer.model;

public class BaseState {

    private int code;
    private int idxyer_error;
    private String message;
    private PageBean pageBean;
    private boolean success;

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
        return idxyer_error == 7 || idxyer_error == 100;
    }

    public boolean isSuccess() {
        // This is true when the flag is set or when idxyer_error is 0. An int field starts at 0,
        // so an object whose error was never set counts as successful even with success false.
        if (success || idxyer_error == 0) {
            return true;
        }
        return false;
    }

    public boolean getSuccess() {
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
