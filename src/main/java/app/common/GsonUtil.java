/*
 * Lazily builds one shared Gson instance through a holder class and serializes objects to JSON.
 * Null input or any serialization error gives null.
 */
package app.common;

import com.google.gson.Gson;

public class GsonUtil {

    private static class GsonHolder{
        private final static Gson gson = new Gson();
    }

    public static Gson getGson() {
        return GsonHolder.gson;
    }


    public static String toJson2(Object object) {
        if (object == null) {
            return null;
        }

        try{
            return GsonUtil.getGson().toJson(object);
        }catch (Exception e){
        }
        return null;
    }

    public static String objectToJson(Object object) {
        return toJson2(object);
    }
}
