/*
 * Stateless string checks and transforms: regex tests for an email address, a hex colour and a
 * hex-encoded file header, plus HTML stripping, whitespace removal and truncation. Each method
 * compiles its pattern on every call.
 */
package app.util2;

import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringValidator {

    /**
     * 检测是否为Email地址，只做了一个简单的正则表达式判断，
     *
     * @param content 需要检测的字符串
     * @return 若为EMail地址，则返回true；否则，返回false
     */
    public static boolean isEmail(String content) {
        try {
            Pattern pattern = Pattern
                    .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            Matcher matcher = pattern.matcher(content);
            // matches() requires the whole string to fit, so text around an address fails; a null
            // argument throws inside the try and returns false.
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 返回去掉Html格式的字符串
     *
     * @param s html
     * @return 不带html格式的字符串
     */
    public static String htmlToPlainText(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            // Also drops every 【…】 segment, matching non-greedily, so 【a】x【b】 keeps x; empty input
            // returns null rather than an empty string.
            return WebTextUtils.toSpanned(s).toString().replaceAll("【.*?】", "");
        }
    }

    /**
     * 过长text省略
     */
    public static CharSequence ellipsize(CharSequence str, int maxLength, TruncateAt where) {
        // Only START and END truncate; any other mode returns str unchanged. The result is
        // maxLength plus three characters, e.g. "abcdef" with 3 and END gives "abc...".
        if (str.length() > maxLength) {
            if (where == TruncateAt.START) {
                CharSequence sub = str.subSequence(str.length() - maxLength, str.length());
                return "..." + sub;
            } else if (where == TruncateAt.END) {
                CharSequence sub = str.subSequence(0, maxLength);
                return sub + "...";
            }
        }
        return str;
    }

    /**
     * 检查十六进制字符串是否为 WebP 文件头（RIFF....WEBP）
     */
    public static boolean isWavData(String str) {
        // Expects exactly 24 uppercase hex digits: a fixed 8-digit prefix, any 8 digits, then a
        // fixed 8-digit suffix; lowercase input does not match.
        String wvaPattern = "^52494646[A-F0-9]{8}57454250$";
        Pattern pattern = Pattern.compile(wvaPattern);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * \s 用来匹配空白字符（包括单词分隔符、回车、制表符、垂直制表符、换页符等）
     * \t 用来匹配水平制表符
     */
    public static String stripWhitespace(String str) {
        if (str != null) {
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            // Removes every whitespace character, e.g. " a b\tc\n" becomes "abc"; null input
            // returns an empty string.
            return pattern.matcher(str).replaceAll("");
        } else {
            return "";
        }
    }

    /**
     * 检测是否为一个十六进制颜色值
     */
    public static boolean isHexColor(String colorStr) {
        String wvaPattern = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})$";
        Pattern pattern = Pattern.compile(wvaPattern);
        Matcher matcher = pattern.matcher(colorStr);
        return matcher.matches();
    }
}
