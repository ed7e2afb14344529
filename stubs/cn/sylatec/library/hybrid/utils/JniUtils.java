/*
 * Stand-in for the native library "rds_sign" (not in the tree, served by no registry), which the
 * app's JniUtils loads for the key that opens the offline pages' certificate. Same package and
 * member as the app's class; the app's copy (System.loadLibrary) stays out of the build. The real
 * key lives only in that library, so this stand-in answers a random key made once per process:
 * PublicKeyLoader then reads no certificate and returns no key, and RdsSignManager refuses every
 * downloaded package.
 */
package cn.sylatec.library.hybrid.utils;

import java.security.SecureRandom;

public class JniUtils {

    private static final String KEY = randomKey();

    private static String randomKey() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        return key.toString();
    }

    public static String getK() {
        return KEY;
    }
}
