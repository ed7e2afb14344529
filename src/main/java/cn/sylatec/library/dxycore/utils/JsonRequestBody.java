/*
 * Wraps a JSONObject's text in an OkHttp request body with the application/json media type.
 */
package cn.sylatec.library.dxycore.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JsonRequestBody {

    public static RequestBody toRequestBody(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }
}
