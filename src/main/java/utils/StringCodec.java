package utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 分享追踪码
 */
public class StringCodec {

    /**
     * URL-safe Base64 of the text without padding, e.g. a content id as a share tracking key.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
