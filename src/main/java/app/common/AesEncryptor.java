/*
 * Encrypts a string with AES under a key fetched from DXYLogJni and returns the ciphertext as
 * Base64 text. Every failure, including empty content or an empty key, yields null rather than an
 * exception.
 */
package app.common;

import android.text.TextUtils;
import android.util.Base64;

import cn.sylatec.library.log.jni.DXYLogJni;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    /**
     * AES 加密：使用默认 key
     */
    public static String encrypt(String data) {
        return encryptAes(data,new DXYLogJni().getLogSecretKey());
    }

    /**
     * AES加密为base64
     */
    private static String encryptAes(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // The key's bytes are used directly as the AES key, so their length must be 16, 24 or
            // 32. Otherwise init throws and the method returns null.
            byte[] raw = key.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");// 转换为AES专用密钥
            // If the "BC" provider or this transformation is unavailable, getInstance throws, and
            // the catch below turns that into null.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "BC");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);// 初始化
            byte[] result = cipher.doFinal(content.getBytes("utf-8"));
            return Base64.encodeToString(result, Base64.DEFAULT);// 加密
        } catch (Exception ex) {
            return null;
        }
    }
}
