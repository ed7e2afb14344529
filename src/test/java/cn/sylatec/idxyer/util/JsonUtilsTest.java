package cn.sylatec.idxyer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Responses of the old screens, parsed to beans, lists and flat maps. */
public class JsonUtilsTest {

    static class State {
        boolean success;
        String message;
    }

    @Test
    public void parsesBeansAndLists() {
        State state = JsonUtils.parseJson("{\"success\":true,\"message\":\"ok\"}", State.class);
        assertTrue(state.success);
        assertEquals("ok", state.message);
        assertNull(JsonParser.parse("{not json", State.class));

        List<State> list = JsonUtils.fromJson("[{\"message\":\"a\"},{\"message\":\"b\"}]",
                TypeToken.getParameterized(List.class, State.class).getType());
        assertEquals("b", list.get(1).message);
    }

    @Test
    public void flatMapsTakeTextOfNumbersButNotNesting() throws Exception {
        Map<String, String> map = JsonUtils.parseMap("{\"id\":12,\"name\":\"n\",\"open\":true}");
        assertEquals("12", map.get("id"));
        assertEquals("true", map.get("open"));
        assertTrue(JsonUtils.fromJsonToMap("{\"a\":{\"b\":1}}").isEmpty());

        JSONObject object = new JSONObject("{\"items\":[1,2],\"n\":3}");
        assertEquals("[1,2]", JsonUtils.getString(object, "items"));
        assertEquals("", JsonUtils.getString(object, "missing"));
    }
}
