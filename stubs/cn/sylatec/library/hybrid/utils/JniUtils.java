/*
 * Stand-in for the native library "rds_sign" (not in the tree, served by no registry), which the
 * app's JniUtils loads for the key that opens the offline pages' certificate. Same package and
 * member as the app's class; the app's copy (System.loadLibrary) stays out of the build. The real
 * key lives only in that library, so this stand-in answers a random key made once per process:
 * PublicKeyLoader then reads no certificate and returns no key, and RdsSignManager refuses every
 * downloaded package.
 */
package cn.sylatec.library.hybrid.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class JniUtils {

    private static final String KEY = new BigInteger(80, new SecureRandom()).toString(36);

    public static String getK() {
        return KEY;
    }
}
