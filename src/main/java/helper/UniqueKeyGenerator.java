package helper;

import common.UniqueKeyUtils;

/**
 * 订单与统计的唯一标识
 */
public class UniqueKeyGenerator {

    public static String generate() {
        return UniqueKeyUtils.newUniqueKey();
    }
}
