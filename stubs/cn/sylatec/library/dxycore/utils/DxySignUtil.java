/*
 * Stand-in for the native library "dxy-sign" (not in the tree, served by no registry), which the
 * app's DxySignUtil loads for its key lookups. Same package and members as the app's class; the
 * app's copy (System.loadLibrary) stays out of the build. Each key is computed from its inputs:
 * the lowercase SHA-1 hex of "<kind>|<test or prd>|<appType>|<secret>", the secret being the system
 * property dxysign.secret (a value of this machine's own, "stand-in" when unset). AlgorithmUtils signs
 * with these keys as written; the stand-in server can compute the same key to check a "sign".
 */
package cn.sylatec.library.dxycore.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DxySignUtil {

    public static String getAppId(boolean isTest) {
        return key("app-id", isTest, 0).substring(0, 16);
    }

    public static String getAppSignKey(boolean isTest) {
        return key("app", isTest, 0);
    }

    public static String getBBSAppSignKey(boolean isTest) {
        return key("bbs", isTest, 0);
    }

    public static String getOCAppSignKey(boolean isTest, int appType) {
        return key("oc", isTest, appType);
    }

    private static String key(String kind, boolean isTest, int appType) {
        String secret = System.getProperty("dxysign.secret", "stand-in");
        String text = kind + "|" + (isTest ? "test" : "prd") + "|" + appType + "|" + secret;
        try {
            byte[] md = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(md.length * 2);
            for (byte b : md) {
                hex.append(Character.forDigit((b >>> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
