// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.utils.Utility): a unique id for a shared
// object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
