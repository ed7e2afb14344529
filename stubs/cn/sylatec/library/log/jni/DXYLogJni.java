/*
 * Stand-in for the analytics SDK's native library (its .so is not in the tree): the log signing
 * salt and the log encryption key. The real values live only in that library, so this stand-in
 * uses an empty salt and a random AES key made once per process; the stand-in server keeps the
 * encrypted logs as they arrive.
 */
package cn.sylatec.library.log.jni;

import java.security.SecureRandom;

public class DXYLogJni {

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

    public String getSalt() {
        return "";
    }

    public String getLogSecretKey() {
        return KEY;
    }
}
