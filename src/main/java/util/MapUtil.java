package util;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数表
 */
public class MapUtil {

    public static Map<String, String> newMap() {
        return new HashMap<>();
    }
}
