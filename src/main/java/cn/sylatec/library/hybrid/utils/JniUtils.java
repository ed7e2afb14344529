/*
 * Loads native library rds_sign on first use; PublicKeyLoader calls getK.
 */
package cn.sylatec.library.hybrid.utils;

/***
 * 可用于加解密的秘钥
 *
 */

public class JniUtils {

    static {
        System.loadLibrary("rds_sign");
    }

    public static native String getK();
}
