package cn.sylatec.library.basesdk.util;

/**
 * HTTP 请求头的值只能含可见 ASCII 字符与制表符，其余字符 OkHttp 会拒绝
 */
public class HeaderUtil {

    /**
     * Drops every character outside tab and U+0020..U+007E; null gives "".
     */
    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\t' || (c >= '\u0020' && c <= '\u007e')) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
