/*
 * Stand-in server (the app's backend is not available): the response shapes the app parses.
 *  - bbs new API and open-class API: {"code":"success","message":"","data":...}
 *    (gson.CodeCheckFactory; any other code is an error carrying code and message)
 *  - platform API (japi/platform, snsapi, /server): {"success":true,"results":{"item":...}}
 *    or {"success":true,"results":{"items":[...],"pageBean":{...}}}; failures
 *    {"success":false,"errorCode":n,"message":"..."} (gson.ResultsUnwrapFactory)
 *  - paging: PageBean2 {"pageNo","pageSize","totalCount","pageCount"} beside "items";
 *    DataList {"pageNum","pageSize","total","result":[...]} inside "data"
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

public final class Envelopes {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Envelopes() {
    }

    static String toJson(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        return GSON.toJson(value instanceof JsonElement ? value : GSON.toJsonTree(value));
    }

    public static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    /** {"code":"success","message":"","data":data} */
    public static JsonObject data(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "success");
        o.addProperty("message", "");
        o.add("data", tree(data));
        return o;
    }

    /** {"code":code,"message":message,"data":null} */
    public static JsonObject dataError(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    /** {"success":true,"message":"", ...fields} */
    public static JsonObject success(JsonObject fields) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "");
        if (fields != null) {
            for (java.util.Map.Entry<String, JsonElement> e : fields.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    /** {"success":false,"errorCode":errorCode,"message":message} */
    public static JsonObject failure(int errorCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorCode", errorCode);
        o.addProperty("message", message);
        return o;
    }

    /** {"success":true,"results":results} */
    public static JsonObject results(Object results) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("results", tree(results));
        return o;
    }

    /** {"success":true,"results":{"item":item}} */
    public static JsonObject resultItem(Object item) {
        JsonObject r = new JsonObject();
        r.add("item", tree(item));
        return results(r);
    }

    /** {"success":true,"results":{"items":[...]}} */
    public static JsonObject resultItems(List<JsonObject> items) {
        JsonObject r = new JsonObject();
        r.add("items", Store.array(items));
        return results(r);
    }

    /** {"success":true,"results":{"items":[one page],"pageBean":{...}}} */
    public static JsonObject resultPage(List<JsonObject> all, Page page) {
        JsonObject r = new JsonObject();
        r.add("items", Store.array(page.slice(all)));
        r.add("pageBean", page.pageBean(all.size()));
        return results(r);
    }

    /** {"pageNum","pageSize","total","result":[one page]} for the "data" of a list */
    public static JsonObject dataList(List<JsonObject> all, Page page) {
        JsonObject o = new JsonObject();
        o.addProperty("pageNum", page.pageNo);
        o.addProperty("pageSize", page.pageSize);
        o.addProperty("total", all.size());
        JsonArray result = Store.array(page.slice(all));
        o.add("result", result);
        return o;
    }
}
