package cn.sylatec.library.dxycore.utils;

/**
 * RSA 加密
 */
public class RsaUtils {

    /**
     * Base64 of the content encrypted with the Base64 X.509 public key (see RsaUtil).
     */
    public static String encrypt(String content, String publicKey) throws Exception {
        return RsaUtil.encryptString(content, publicKey);
    }
}
