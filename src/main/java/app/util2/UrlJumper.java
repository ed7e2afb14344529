/*
 * Routes a link inside the app. openUrl follows links carrying the short-link prefix through an
 * offscreen WebView and catches the redirect, and every target then goes through openSchemeUrl,
 * which rewrites it with convertToScheme and hands it to Router. convertToScheme is one ordered
 * if-else chain of UrlMatcher tests: the first match wins and turns the link into an app-scheme
 * address, usually carrying the path's id as a query parameter. A link that matches nothing is
 * returned unchanged. jump and open are plain aliases of openUrl.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import router.Router;
import account.UserManager;

public class UrlJumper {

    public static void openUrl(Context context, String url) {
        // Null or empty input does nothing, and no navigation is started.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Anything without the short-link prefix, including links already in app-scheme form, is
        // converted and routed directly.
        if (!url.startsWith("http://short.example/".trim())) {
            openSchemeUrl(context, url);
            return;
        }

        // 短链先交给 WebView 加载，跳转后的地址再按 scheme 打开
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        // Every load the page tries to start is intercepted here: returning true stops the WebView
        // from loading it, and the requested address is routed instead, so the WebView serves only
        // to resolve the short link's redirect.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openSchemeUrl(context, url);
                return true;
            }
        });
    }

    public static void openSchemeUrl(Context context, String url) {
        url = convertToScheme(url);
        // Router receives the converted address; web links that matched no branch reach it exactly
        // as they came in.
        Router.getInstance().build(context, url).navigate();
    }

    /**
     * 站内 web url => scheme
     */
    public static String convertToScheme(String url) {
        // Empty input is returned at once, before any matcher or logging runs.
        if (TextUtils.isEmpty(url)) {
            return url;
        } else if (UrlMatcher.isDrugsAppUrl(url)) {
            url = "app-scheme://nativejump/web?url=" + Uri.encode(url);
        }
        else if (UrlMatcher.matches("app-scheme://threads/(([\\d]*))", url)) {
            String id = UrlMatcher.extractFirstGroup("app-scheme://threads/(([\\d]*))", url);
            url = url.substring(0, url.lastIndexOf("/")) + "?threadId=" + id;
        } else if (UrlMatcher.matches("app-scheme://user/(([\\S]*))", url)) {
            String id = UrlMatcher.extractFirstGroup("app-scheme://user/(([\\S]*))", url);
            url = url.substring(0, url.lastIndexOf("/")) + "?username=" + id;
        } else if (UrlMatcher.matches("app-scheme://wxhelper/(([\\d]*))", url)) {
            String id = UrlMatcher.extractFirstGroup("app-scheme://wxhelper/(([\\d]*))", url);
            url = url.substring(0, url.lastIndexOf("/")) + "?id=" + id;
        } else if (UrlMatcher.matches("app-scheme://wxpub/(([\\d]*))", url)) {
            String id = UrlMatcher.extractFirstGroup("app-scheme://wxpub/(([\\d]*))", url);
            url = url.substring(0, url.lastIndexOf("/")) + "?id=" + id;
        }
        else if (UrlMatcher.isArticleUrl(url)) {
            String id = UrlMatcher.getArticleUrl(url);
            // When the web link already has a query, everything from its '?' onward is copied over
            // and id and type are appended with '&'; otherwise a fresh query starts. An article
            // link with query a=1 and id 42 becomes videoDetail?a=1&id=42&type=1.
            if (url.contains("?")) {
                url = "app-scheme://nativejump/videoDetail" + url.substring(url.indexOf("?")) + "&id=" + id + "&type=1";
            } else {
                url = "app-scheme://nativejump/videoDetail?id=" + id + "&type=1";
            }
        } else if (UrlMatcher.isCourseUrl(url)) {
            // Course links split three ways: study pages open the player with autoPlay set, ask
            // pages keep their web address untouched, and all others open the detail page with
            // type 2, where articles use type 1.
            if (UrlMatcher.isCourseStudyUrl(url)) {
                String study = UrlMatcher.getCourseStudyUrl(url);
                if (url.contains("?")) {
                    url = "app-scheme://nativejump/videoStudy" + url.substring(url.indexOf("?")) + "&courseId=" + study + "&autoPlay=true";
                } else {
                    url = "app-scheme://nativejump/videoStudy?courseId=" + study + "&autoPlay=true";
                }
            } else if (UrlMatcher.isCourseAskUrl(url)) {
                // url 保持不变
            } else {
                String id = UrlMatcher.getCourseUrl(url);
                if (url.contains("?")) {
                    url = "app-scheme://nativejump/videoDetail" + url.substring(url.indexOf("?")) + "&id=" + id + "&type=2";
                } else {
                    url = "app-scheme://nativejump/videoDetail?id=" + id + "&type=2";
                }
            }
        } else if (UrlMatcher.isAudioUrl(url)) {
            // Audio links open the class page when the hour matcher accepts them and the course
            // page otherwise, each carrying over any existing query.
            if (UrlMatcher.isAudioHourUrl(url)) {
                String id = UrlMatcher.getAudioHourId(url);
                if (url.contains("?")) {
                    url = "app-scheme://nativejump/audioClazz" + url.substring(url.indexOf("?")) + "&id=" + id;
                } else {
                    url = "app-scheme://nativejump/audioClazz?id=" + id;
                }
            } else {
                String id = UrlMatcher.getAudioUrl(url);
                if (url.contains("?")) {
                    url = "app-scheme://nativejump/audioCourse" + url.substring(url.indexOf("?")) + "&id=" + id;
                } else {
                    url = "app-scheme://nativejump/audioCourse?id=" + id;
                }
            }
        } else if (UrlMatcher.isLiteratureUrl(url)) {
            // Literature course is tested before detail and list, so whichever matches first
            // decides the target.
            String id = UrlMatcher.getLiteratureUrl(url);
            if (url.contains("?")) {
                url = "app-scheme://nativejump/literatureCourse" + url.substring(url.indexOf("?")) + "&id=" + id;
            } else {
                url = "app-scheme://nativejump/literatureCourse?id=" + id;
            }
        } else if (UrlMatcher.isLiteratureDetailUrl(url)) {
            String id = UrlMatcher.getLiteratureDetailUrl(url);
            if (url.contains("?")) {
                url = "app-scheme://nativejump/literatureClazz" + url.substring(url.indexOf("?")) + "&id=" + id;
            } else {
                url = "app-scheme://nativejump/literatureClazz?id=" + id;
            }
        } else if (UrlMatcher.isLiteratureListUrl(url)) {
            url = "app-scheme://nativejump/literatureList?id=" + UrlMatcher.getLiteratureListUrl(url);
        } else if (UrlMatcher.isClazzSearchUrl(url)) {
            // The class-search link always maps to the same search entry with a fixed jump_from
            // marker, and any query it had is dropped.
            url = "app-scheme://nativejump/search?jump_from=videoMain";
        } else if (UrlMatcher.isMainSearchUrl(url)) {
            if (url.contains("?")) {
                url = "app-scheme://nativejump/search" + url.substring(url.indexOf("?"));
            } else {
                url = "app-scheme://nativejump/search";
            }
        } else if (UrlMatcher.isPersonalStudyUrl(url)) {
            url = "app-scheme://nativejump/mineCourse";
        } else if (UrlMatcher.isCouponUrl(url)) {
            url = "app-scheme://nativejump/userCoupon";
        } else if (UrlMatcher.isOrderDetailUrl(url)) {
            url = "app-scheme://nativejump/videoOrder";
        } else if (UrlMatcher.isCourseIntegrationUrl(url)) {
            String urlLink = UrlMatcher.getCourseIntegrationUrl(url);
            if (url.contains("?")) {
                url = "app-scheme://nativejump/courseList" + url.substring(url.indexOf("?")) + "&urlLink=" + urlLink;
            } else {
                url = "app-scheme://nativejump/courseList?urlLink=" + urlLink;
            }
        } else if (UrlMatcher.isCouponCoursesUrl(url)) {
            url = "app-scheme://nativejump/courseList?couponId=" + UrlMatcher.getCouponCoursesUrl(url);
        } else if (UrlMatcher.isPersonalUrl(url)) {
            url = "app-scheme://nativejump/clazzPersonal";
        } else if (UrlMatcher.isTagUrl(url)) {
            url = "app-scheme://nativejump/label?id=" + UrlMatcher.getTagId(url);
        } else if (UrlMatcher.isUserProfileUrl(url)) {
            url = "app-scheme://user?username=" + UrlMatcher.getUserProfileId(url);
        } else if (UrlMatcher.isUser3gUrl(url)) {
            url = "app-scheme://user?username=" + UrlMatcher.getUser3gId(url);
        } else if (UrlMatcher.isChannelUrl(url)) {
            url = "app-scheme://nativejump/topic?id=" + UrlMatcher.getChannelId(url);
        } else if (UrlMatcher.isWxhelperUrl(url)) {
            url = "app-scheme://nativejump/cmsnews?id=" + UrlMatcher.getWxhelperId(url);
        } else if (UrlMatcher.isTopicUrl(url)) {
            url = "app-scheme://threads?threadId=" + UrlMatcher.getTopicId(url);
        } else if (UrlMatcher.isPostUrl(url)) {
            url = "app-scheme://threads?threadId=" + UrlMatcher.getPostId(url);
        } else if (UrlMatcher.isWxpubUrl(url)) {
            url = "app-scheme://nativejump/cmsnews?threadId=" + UrlMatcher.getWxpubId(url);
        } else if (UrlMatcher.isTaskCenterUrl(url)) {
            url = "app-scheme://nativejump/taskcenter";
        } else if (UrlMatcher.isBiomartUrl(url)) {
            url = "app-scheme://nativejump/shop";
        } else if (!url.startsWith("app-scheme://") && (url.contains(AppConstants.mallNetHost) || url.contains(AppConstants.mallCnHost))) {
            url = "app-scheme://nativejump/shop?url=" + Uri.encode(url);
        } else if (UrlMatcher.isDoctorIdentifyUrl(url)) {
            url = "app-scheme://nativejump/auth?url=" + Uri.encode(url);
        } else if (UrlMatcher.isTalentUrl(url)) {
            url = "app-scheme://nativejump/myTalent";
        } else if (UrlMatcher.isMyLevelUrl(url)) {
            url = "app-scheme://nativejump/myGrade";
        } else if (UrlMatcher.isSpecialUrl(url)) {
            url = "app-scheme://nativejump/specialsubject?id=" + UrlMatcher.getSpecialId(url);
        } else if (UrlMatcher.isAllSpecialSubjectUrl(url)) {
            // indexOf > 0 treats a '?' at position 0 as no query; since a real link has its scheme
            // before any '?', this acts like the contains checks above.
            if (url.indexOf("?") > 0) {
                url = "app-scheme://nativejump/allspecialsubject" + url.substring(url.indexOf("?"));
            } else {
                url = "app-scheme://nativejump/allspecialsubject";
            }
        } else if (UrlMatcher.isPostPageUrl(url)) {
            url = "app-scheme://post";
        } else if (UrlMatcher.isPurchasedBookListUrl(url)) {
            url = "app-scheme://nativejump/purchasedbooklist";
        } else if (UrlMatcher.isBookListUrl(url)) {
            if (url.indexOf("?") > 0) {
                url = "app-scheme://nativejump/booklist" + url.substring(url.indexOf("?"));
            } else {
                // Without a query, the book list opens with tabIndex=1 by default.
                url = "app-scheme://nativejump/booklist?tabIndex=1";
            }
        } else if (UrlMatcher.isHomeUrl(url)) {
            if (url.indexOf("?") > 0) {
                url = "app-scheme://nativejump/home" + url.substring(url.indexOf("?"));
            } else {
                url = "app-scheme://nativejump/home";
            }
        } else if (UrlMatcher.isClassHomeUrl(url)) {
            url = "app-scheme://nativejump/classhome";
        } else if (UrlMatcher.isExploreUrl(url)) {
            url = "app-scheme://nativejump/explore";
        } else if (UrlMatcher.isCasePostUrl(url)) {
            url = "app-scheme://nativejump/casepostlist";
        } else if (UrlMatcher.isTalentListUrl(url)) {
            url = "app-scheme://nativejump/talentList";
        } else if (UrlMatcher.isMyTalentUrl(url)) {
            // This is the only branch that depends on the signed-in user: UserManager's
            // talent-rights flag chooses between the user's talent page and the rights page.
            if (UserManager.getInstance().hasTalentRights()) {
                url = "app-scheme://nativejump/myTalent";
            } else {
                url = "app-scheme://nativejump/talentRights";
            }
        }
        // Every non-empty result is logged under the Scheme tag, whether or not a branch matched.
        AppLogger.debug("Scheme", url + "");
        return url;
    }

    /**
     * Opens the link in the app: short links are followed first, then the target is routed (see
     * openUrl).
     */
    public static void jump(Context context, String url) {
        openUrl(context, url);
    }

    /**
     * Another alias of openUrl, with identical behaviour.
     */
    public static void open(Context context, String url) {
        openUrl(context, url);
    }
}
