package app.text;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.util2.UrlMatcher;

/**
 * 字符串与内容链接的处理
 */
public class StringUtils {

    /**
     * Longest preview of a message kept by summarize.
     */
    private static final int SUMMARY_LENGTH = 50;

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * The content type of a course/article link (see UrlMatcher.getContentType).
     */
    public static int getClassType(String url) {
        return UrlMatcher.getContentType(url);
    }

    /**
     * The content id of a course/article link (see UrlMatcher.getContentId).
     */
    public static String getClassId(String url) {
        return UrlMatcher.getContentId(url);
    }

    /**
     * The tag id of a tag link.
     */
    public static String extractId(String url) {
        return UrlMatcher.getTagId(url);
    }

    public static boolean isPostUrl(String url) {
        return UrlMatcher.isPostUrl(url);
    }

    /**
     * The text without leading and trailing whitespace; null gives "".
     */
    public static String stripWhitespace(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * The text URL-encoded as UTF-8, for sending inside a URL; null gives "".
     */
    public static String encodeForSend(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * A one-line preview: line breaks become spaces and text beyond 50 characters is cut with "…".
     */
    public static String summarize(String text) {
        if (text == null) {
            return "";
        }
        String line = text.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
        return line.length() > SUMMARY_LENGTH ? line.substring(0, SUMMARY_LENGTH) + "…" : line;
    }
}
