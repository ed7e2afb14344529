package cn.sylatec.idxyer.util;

/**
 * 接口返回的 JSON 解析为实体
 */
public class JsonParser {

    public static <T> T parse(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }
}
