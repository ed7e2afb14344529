/*
 * Holds the common status fields of an API response, which the list models extend. Success and the
 * token check are derived from idxyer_error, and the error type and body are looked up from it
 * through ErrorType.
 */
package cn.sylatec.idxyer.api.model;

public class BaseState {
    private int code;
    private String message;
    private PageBean pageBean;
    private boolean success;
    private int idxyer_error;

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * True only when idxyer_error is 7 or 100.
     */
    public boolean tokenExpired() {
        return this.idxyer_error == 7 || this.idxyer_error == 100;
    }

    /**
     * True when success is set or when idxyer_error is 0. Because an unset int field is 0, a
     * response whose idxyer_error was never set counts as success here. getSuccess returns only
     * the raw flag.
     */
    public boolean isSuccess() {
        return this.success || this.idxyer_error == 0;
    }

    public boolean getSuccess() {
        return this.success;
    }

    public ErrorType getErrorType() {
        return ErrorType.getErrorType(this.idxyer_error);
    }

    public String getErrorBody() {
        return ErrorType.getErrorBody(this.idxyer_error);
    }

    public PageBean getPageBean() {
        return this.pageBean;
    }

    public void setPageBean(PageBean pageBean) {
        this.pageBean = pageBean;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getIdxyer_error() {
        return this.idxyer_error;
    }

    public void setIdxyer_error(int idxyer_error) {
        this.idxyer_error = idxyer_error;
    }
}
