package app.error;

/**
 * 请求错误：ExceptionMapper 把网络、业务和解析失败都转成它，交给 DataCallback / ErrorSubscriber。
 * status 500 为网络错误，200 为服务端业务错误，501 为其他异常；code 是数字错误码。
 */
public class ApiError extends Exception {

    private int status;
    private int code;

    public ApiError(String message) {
        super(message);
    }

    public String getContent() {
        return getMessage();
    }

    public String getMsg() {
        return getMessage();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 服务端的字符串错误码（如 TD0200000004）；数字形式的才作为 code
     */
    public void setCode(String serverCode) {
        if (serverCode != null && serverCode.matches("-?\\d{1,9}")) {
            this.code = Integer.parseInt(serverCode);
        }
    }

    public void setErrorCode(int errorCode) {
        this.code = errorCode;
    }
}
