package cn.sylatec.idxyer.util;

import cn.sylatec.sso.v2.util.MD5Util;

/**
 * MD5 摘要（见 MD5Util）
 */
public class Md5Util {

    public static String md5(String text) {
        return MD5Util.toMD5(text);
    }

    public static String encode(String text) {
        return MD5Util.toMD5(text);
    }

    /**
     * The digest of the number written in decimal.
     */
    public static String encode(long number) {
        return MD5Util.toMD5(String.valueOf(number));
    }
}
