/*
 * Converts any Throwable into an ApiError carrying a message, a numeric errorCode, a string code
 * and an HTTP-like status. The exception type decides the status and which code field is filled.
 * Specific codes then swap the message for a localized resource string, and the need-login codes
 * also log the user out as a side effect.
 */
package app.exception;

import exception.ApiException;
import exception.ApiException2;
import exception.NetworkException;
import app.error.ApiError;
import account.UserManager;
import app.util2.AppLogger;

import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.R;

/**
 * 错误消息的提示
 */
public class ExceptionMapper {

    public static ApiError toApiException(Throwable t) {
        // A null throwable yields an error with only a message; errorCode, code and status are not
        // set on it.
        if (t == null) {
            return new ApiError("未知错误!");
        }
        String message = t.getMessage();
        String code = "";
        int errorCode = 0;
        // 501 stays for any throwable that is neither a NetworkException nor an ApiException,
        // ApiException2 included; only ApiException gets 200 together with its numeric code.
        int status = 501;

        if (t instanceof NetworkException) {
            status = 500;
        } else if (t instanceof ApiException) {
            status = 200;
            ApiException e = (ApiException) t;
            errorCode = e.getCode();
        } else if (t instanceof ApiException2) {
            ApiException2 e = (ApiException2) t;
            code = e.code;
        }

        // The checks run in this order, so at most one message replacement applies; e.g. an
        // ApiException with code 600 gets status 200, the need-login text, and a logout.
        if (errorCode == 10004) {
            message = CoreApplicationLike.getInstance().getApplication().getString(R.string.error_message_sign_timeout);
        }
        // 需要登录的错误码
        else if (errorCode == 600
                || code.equals("TD0200000004")
                || code.equals("TD0300000004")) {
            message = CoreApplicationLike.getInstance().getApplication().getString(R.string.error_message_need_login);
            UserManager.getInstance().logout();
        }
        // 操作频繁的错误码
        else if (code.equals("TD0200000009")) {
            message = CoreApplicationLike.getInstance().getApplication().getString(R.string.error_message_operating_frequency);
        }
        // Keeps null out of the logger and the ApiError, e.g. for exceptions built without a
        // message.
        if (message == null) {
            message = "";
        }
        AppLogger.error("DXYException", message);

        ApiError error = new ApiError(message);
        error.setErrorCode(errorCode);
        error.setCode(code);
        error.setStatus(status);
        return error;
    }
}
