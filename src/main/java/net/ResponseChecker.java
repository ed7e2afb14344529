package net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import exception.ApiException;

/**
 * 检查 {"success":false,"errorCode":318,"message":"..."} 形式的失败响应。
 */
public class ResponseChecker {

    /**
     * success 为 false 时抛出带服务端错误码和消息的 {@link ApiException}
     */
    public static void checkSuccess(JsonObject response) {
        if (response.get("success").getAsBoolean()) {
            return;
        }
        int errorCode = 0;
        JsonElement code = response.get("errorCode");
        if (code != null && code.isJsonPrimitive() && code.getAsJsonPrimitive().isNumber()) {
            errorCode = code.getAsInt();
        }
        JsonElement message = response.get("message");
        String text = message != null && message.isJsonPrimitive() ? message.getAsString() : "";
        throw new ApiException(text, errorCode);
    }
}
