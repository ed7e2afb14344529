package cn.sylatec.idxyer.utils;

import android.content.Context;
import android.text.Spanned;

import app.util2.WebTextUtils;

/**
 * 搜索结果文字：高亮与 HTML
 */
public class TextFormatUtils {

    /**
     * Search highlights (&lt;em&gt;) as orange text: the markup as styled text.
     */
    public static Spanned format(String html) {
        return fromHtml(formatHighlight(html));
    }

    /**
     * &lt;em&gt; highlights become orange &lt;font&gt; tags (see WebTextUtils.emToFontTag).
     */
    public static String formatHighlight(String html) {
        return WebTextUtils.emToFontTag(html);
    }

    public static Spanned fromHtml(String html) {
        return HtmlUtils.fromHtml(html);
    }

    /**
     * Hands the signed-in user's cookies to the WebView (see WebTextUtils.syncLoginCookies).
     */
    public static void syncCookies(Context context) {
        WebTextUtils.syncLoginCookies(context);
    }
}
