/*
 * Converts HTML text for native display and moves cookies between WebViews and native code. The
 * text helpers turn HTML into Spanned, recolour em highlights and tidy line breaks. The cookie
 * helpers bridge the WebView CookieManager and the JVM-wide java.net.CookieHandler:
 * syncLoginCookies pushes login and native cookies into WebViews, and restoreCookies copies one
 * URL's WebView cookies back.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import config.UrlConfig;

/**
 * 文字相关的工具类
 */
public class WebTextUtils {
    /**
     * 获取html标签转换后的spanned
     *
     * @param source 文字
     * @return 转换后的span
     */
    public static Spanned toSpanned(String source) {
        // Empty input returns null, not an empty Spanned; API 24 and later need an explicit mode,
        // and LEGACY matches the older single-argument behaviour.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * 将&lt;em&gt; &lt;\/em&gt; 转为&lt;font&gt; &lt;\/font&gt;
     */
    public static String emToFontTag(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("<em")) {
                // Opening tags with attributes match too, e.g. <em class="hl">x</em> becomes <font
                // color="#f17b32">x</font>; null or empty content is returned as is.
                content = content.replaceAll("<em[^>]*>", "<font color=\"#f17b32\">");
            }
            if (content.contains("</em>")) {
                content = content.replaceAll("</em>", "</font>");
            }
        }
        return content;
    }

    /**
     * 网页和客户端登陆状态同步
     */
    public static void syncLoginCookies(Context context) {
        if (context == null) {
            return;
        }
        String baseUrl;
        // The leading dot makes the cookies apply to every subdomain of the selected host.
        if (UrlConfig.isNonProduction()) {
            baseUrl = ".acme-test.example";
        } else {
            baseUrl = ".acme.example";
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Existing WebView cookies are wiped first, so only the two login cookies and those copied
        // below remain.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(baseUrl, "CASTGC=" + DeviceInfoUtil.getAppId(context));
        cookieManager.setCookie(baseUrl, "app-username=" + DeviceInfoUtil.getEncodedSessionId(context));
        if (CookieHandler.getDefault() != null) {
            try {
                // The cast expects the default handler to be a java.net.CookieManager; if it is
                // not, the ClassCastException is caught and only the two login cookies are kept.
                CookieStore cookieStore = ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore();
                if (cookieStore != null) {
                    List<HttpCookie> associatedCookies = cookieStore.getCookies();
                    if (associatedCookies != null && !associatedCookies.isEmpty()) {
                        for (HttpCookie httpCookie : associatedCookies) {
                            // Each cookie is rewritten as name=value;domain=host and set against
                            // its own domain, so cookies the native HTTP stack received become
                            // visible to WebViews.
                            String cookie = httpCookie.getName() + "=" + httpCookie.getValue() + ";domain=" + httpCookie.getDomain();
                            cookieManager.setCookie(httpCookie.getDomain(), cookie);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CookieManager.getInstance().flush();
    }

    public static void restoreCookies(String url) {
        // The WebView's cookie header for url, e.g. a=1;b=x=y, is split on ';' and each part at
        // its first '=', giving a=1 and b=x=y, each stored for the URL's host; parts without '='
        // are skipped and any failure is printed and ignored.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (CookieHandler.getDefault() != null) {
            try {
                CookieStore cookieStore = ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore();
                if (cookieStore != null) {
                    URI uri = URI.create(url);
                    String[] list = cookie.split(";");
                    if (list.length > 0) {
                        for (String temp : list) {
                            int index = temp.indexOf("=");
                            if (index != -1) {
                                String name = temp.substring(0, index);
                                String value = temp.substring(index + 1);
                                HttpCookie httpCookie = new HttpCookie(name, value);
                                httpCookie.setDomain(uri.getHost());
                                cookieStore.add(uri, httpCookie);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static void clearAllCookies(Context context) {
        // API 22 and later remove cookies asynchronously with no callback, then flush; older
        // devices wrap the removal in CookieSyncManager start, stop and sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /**
     * 合并富文本中重复的换行标签并去掉结尾的换行标签
     *
     * @param value 需要过滤的富文本
     * @return 过滤后的富文本
     */
    public static String trimHtmlBreaks(String value) {
        String result = "";
        if (value != null) {
            // Collapses newline runs to one, then merges pairs of br tags separated by nothing or
            // by line-break characters, e.g. "a<br /><br />b<br />" becomes "a<br />b" once the
            // trailing break is cut below.
            result = value
                    .replaceAll("\n{2,}", "\n")
                    .replace("<br />\n<br />", "<br />")
                    .replace("<br /><br />", "<br />")
                    .replace("<br />\n\r<br />", "<br />")
                    .replace("<br />\r<br />", "<br />")
                    .replace("\r<br />", "<br />")
                    .trim();
            // Only one trailing break is removed; null input returns an empty string.
            if (result.endsWith("<br />")) {
                result = result.substring(0, result.lastIndexOf("<br />"));
            }
        }
        return result;
    }

    /**
     * 清除富文本中的多余换行等标签
     */
    public static String cleanHtml(String value) {
        if (value == null) {
            return "";
        }
        // Line breaks and tabs are stripped first so the empty-block patterns below can match
        // across them; repeated "&nbsp; " runs collapse to one &nbsp;, e.g. "&nbsp; &nbsp; x"
        // becomes "&nbsp;x".
        return value
                .trim()
                .replaceAll("\n", "")
                .replaceAll("\r", "")
                .replaceAll("\t", "")
                .replaceAll("(<br />){2,}", "<br />")
                .replaceAll("<div></div>", "")
                .replaceAll("<p>&nbsp;</p>", "")
                .replaceAll("<div>&nbsp;</div>", "")
                .replaceAll("<p><br/></p>", "")
                .replaceAll("<p ><br/></p>", "")
                .replaceAll("<p ><span ><br/></span></p>", "")
                .replaceAll("(&nbsp; ){2,}", "&nbsp;");
    }

    /**
     * 设置cookie
     */
    public static void setCookie(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are dropped before the new cookie is set, and flush then persists it.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookie);
        CookieManager.getInstance().flush();
    }
}
