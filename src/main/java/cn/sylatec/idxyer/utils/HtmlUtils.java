package cn.sylatec.idxyer.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * HTML 文字转换
 */
public class HtmlUtils {

    /**
     * The markup as styled text; null or "" gives empty text.
     */
    public static Spanned fromHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return new SpannableString("");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Replaces the entities of escaped markup, so "&amp;lt;em&amp;gt;" becomes "&lt;em&gt;"; tags are kept.
     */
    public static String unescape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
