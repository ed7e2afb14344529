/*
 * Stand-in server (the app's backend is not available): the data, kept in memory.
 * Named collections of JSON objects, seeded from every server/data/*.json file on the classpath
 * (each file maps collection names to arrays of objects); writes change only the memory copy.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    /** the user that the request being served names (its common parameter "u"), set by StandInServer */
    private final ThreadLocal<String> requestUser = new ThreadLocal<>();

    void serving(String username) {
        requestUser.set(username);
    }

    /** the signed-in user's name in the request being served; empty when it names none */
    public String requestUser() {
        String u = requestUser.get();
        return u == null ? "" : u;
    }

    /**
     * The signed-in user's id: the userProfiles row that the request's "u" names, else the first entry
     * of "userSession" (the user the stand-in takes when a request names no known user).
     */
    public synchronized long sessionUserId() {
        JsonObject profile = requestUser().isEmpty() ? null : find("userProfiles", "username", requestUser());
        JsonObject session = profile != null ? profile : first("userSession");
        return session == null ? 0 : session.get("userId").getAsLong();
    }

    synchronized void seed(String resource) throws Exception {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("no seed file " + resource);
            }
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> list = collection(e.getKey());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
    }

    private List<JsonObject> collection(String name) {
        List<JsonObject> list = collections.get(name);
        if (list == null) {
            list = new ArrayList<>();
            collections.put(name, list);
        }
        return list;
    }

    /** a copy of the collection, in insertion order */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(collection(collection));
    }

    public synchronized JsonObject first(String collection) {
        List<JsonObject> list = collection(collection);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized List<JsonObject> where(String collection, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : collection(collection)) {
            if (matches(o, field, value)) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized JsonObject find(String collection, String field, Object value) {
        for (JsonObject o : collection(collection)) {
            if (matches(o, field, value)) {
                return o;
            }
        }
        return null;
    }

    /** adds the object; one without an "id" gets the next free number */
    public synchronized JsonObject insert(String collection, JsonObject object) {
        List<JsonObject> list = collection(collection);
        if (!object.has("id")) {
            long max = 0;
            for (JsonObject o : list) {
                if (o.has("id") && o.get("id").isJsonPrimitive() && o.get("id").getAsJsonPrimitive().isNumber()) {
                    max = Math.max(max, o.get("id").getAsLong());
                }
            }
            object.addProperty("id", max + 1);
        }
        list.add(object);
        return object;
    }

    /** @return how many objects were removed */
    public synchronized int remove(String collection, String field, Object value) {
        List<JsonObject> list = collection(collection);
        int before = list.size();
        list.removeIf(o -> matches(o, field, value));
        return before - list.size();
    }

    private static boolean matches(JsonObject o, String field, Object value) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return value == null;
        }
        if (value == null || !e.isJsonPrimitive()) {
            return false;
        }
        if (value instanceof Number && e.getAsJsonPrimitive().isNumber()) {
            return e.getAsBigDecimal().compareTo(new java.math.BigDecimal(value.toString())) == 0;
        }
        return e.getAsString().equals(value.toString());
    }

    /** the objects as a JSON array (the objects themselves, not copies) */
    public static JsonArray array(List<JsonObject> objects) {
        JsonArray array = new JsonArray();
        for (JsonObject o : objects) {
            array.add(o);
        }
        return array;
    }
}
