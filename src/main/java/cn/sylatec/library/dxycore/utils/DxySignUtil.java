/*
 * Loads the dxy-sign native library when the class initializes, and returns app id and signing key
 * strings from it for test or production mode.
 */
package cn.sylatec.library.dxycore.utils;

public class DxySignUtil {

    static {
        System.loadLibrary("dxy-sign");
    }

    public static native String getAppId(boolean isTest);

    public static native String getAppSignKey(boolean isTest);

    public static native String getBBSAppSignKey(boolean isTest);

    public static native String getOCAppSignKey(boolean isTest, int appType);

}
