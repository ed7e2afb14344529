package cn.sylatec.idxyer.util;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Map;

import cn.sylatec.library.dxycore.utils.JsonUtil;

/**
 * Gson 解析与序列化。Parse failures give null (see JsonUtil).
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtil.fromJson(json, clazz);
    }

    /**
     * For generic types such as a list of beans; failures give null.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return JsonUtil.toJson(object);
    }

    /**
     * A flat JSON object as names to strings: numbers and booleans become their text, and a nested
     * object or array makes the whole parse fail, which gives an empty map.
     */
    public static Map<String, String> fromJsonToMap(String json) {
        return JsonUtil.fromJsonToMap(json);
    }

    public static Map<String, String> parseMap(String json) {
        return fromJsonToMap(json);
    }

    /**
     * The value under key as text ("" when missing); arrays and objects give their JSON text.
     */
    public static String getString(JSONObject jsonObject, String key) {
        return jsonObject == null ? "" : jsonObject.optString(key);
    }
}
