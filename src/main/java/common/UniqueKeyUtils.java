package common;

import java.util.UUID;

/**
 * 订单与统计的唯一标识
 */
public class UniqueKeyUtils {

    /**
     * A new random key, 32 hex digits.
     */
    public static String newUniqueKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
