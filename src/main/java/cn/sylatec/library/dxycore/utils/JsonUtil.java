/*
 * Converts between JSON and Java objects through one Gson instance created in the static
 * initializer. Parse failures are printed and swallowed, so fromJson returns null and
 * fromJsonToMap returns an empty HashMap instead of throwing.
 */
package cn.sylatec.library.dxycore.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {

    private static Gson gson;

    static {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
    }

    public static String toJson(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static Map<String, String> fromJsonToMap(String json) {
        Map<String, String> t = new HashMap<>();
        try {
            // Gson reads JSON numbers and booleans as strings here, but a nested object or array
            // throws and leaves the empty map.
            t = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
