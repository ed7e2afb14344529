package cn.sylatec.library.dxycore.utils;

import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * 请求体
 */
public class HttpUtils {

    /**
     * The JSON object as an application/json request body (see JsonRequestBody).
     */
    public static RequestBody createJSONRequestBody(JSONObject body) {
        return JsonRequestBody.toRequestBody(body);
    }
}
