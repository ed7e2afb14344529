package app.util2;

/**
 * Base64 编码
 */
public class EncodeUtil {

    public static String base64Encode2String(String text) {
        return EncodeUtils.base64EncodeString(text);
    }
}
