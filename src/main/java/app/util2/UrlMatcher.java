/*
 * Sorts link strings into kinds by testing them against regular expressions for the site's web
 * hosts and custom schemes, and pulls ids out of matching links. Each isX check passes its pattern
 * to matches, and the matching getX passes the same pattern to extractFirstGroup or
 * extractGroupAt, so the patterns in a pair should stay identical. getContentType and
 * buildContentUrl convert between a content path and an integer code in both directions.
 * toDrugsScheme rewrites drug web links into the medsite-drugs scheme that the scheme checks
 * recognise. No state is kept, and every call compiles its pattern again.
 */
package app.util2;

import config.UrlConfig;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static helpers. Because matching uses find rather than a full match, a pattern can
 * hit anywhere inside the link unless it is anchored with ^ or $.
 */
public class UrlMatcher {

  public static boolean isWebUrl(String url) {
    // The host part backtracks until it finds a dot and a 1 to 6 character suffix. The path then
    // runs over URL characters and stops at the first space or other character outside the class.
    return matches("https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)", url);
  }

  public static String extractWebUrl(String url) {
    if (isWebUrl(url)) {
      return extractMatch("https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)", url);
    }
    return null;
  }

  public static boolean isDoctorIdentifyUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/doctor/identify", url);
  }

  public static boolean isTaskCenterUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/medapp/nativejump/taskcenter", url);
  }

  public static boolean isBiomartUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/medapp/biomart", url);
  }

  public static boolean isTopicUrl(String url) {
    // The optional id group can match empty, so a link ending in "/bbs/topic/" still counts as a
    // topic link.
    return matches("medsite\\.(?:net|cn)\\.example/(?:bbs|medapp)/(?:topic|thread|threads)/(([\\d]*))?", url);
  }

  public static boolean isPostUrl(String url) {
    // The newweb segment may have no suffix or one of -dev, -test or -uat, so one pattern covers
    // every environment.
    return matches("medsite\\.(?:cn|net)\\.example/bbs/newweb(?:|-dev|-test|-uat)/pc/post/(([\\d]*))?", url);
  }

  public static String getPostId(String url) {
    // Returns the digits after /post/. When no digits follow, it returns an empty string rather
    // than null, because the optional group matches empty.
    return extractFirstGroup("medsite\\.(?:cn|net)\\.example/bbs/newweb(?:|-dev|-test|-uat)/pc/post/(([\\d]*))?", url);
  }

  public static boolean isDrugUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/drug/(([\\d]*))?", url);
  }

  public static boolean isEbmDetailWebUrl(String url) {
    // This is anchored to the start and needs an http or https prefix, unlike the host-only
    // patterns. The dots here are unescaped and so match any character.
    return matches("^((http|https)://)app.medsite.(cn|net).example/drugs/ebm_dtl/", url);
  }

  public static boolean isEbmDetailSchemeUrl(String url) {
    return matches("^medsite-drugs://ebm_dtl/", url);
  }

  public static boolean isDrugsDetailWebUrl(String url) {
    return matches("^((http|https)://)app.medsite.(cn|net).example/drugs/drugs/", url);
  }

  public static boolean isDrugsDetailSchemeUrl(String url) {
    return matches("^medsite-drugs://drugs/", url);
  }

  public static boolean isDiseaseWebUrl(String url) {
    return matches("^((http|https)://)app.medsite.(cn|net).example/drugs/deseases/", url);
  }

  public static boolean isDiseaseSchemeUrl(String url) {
    return matches("^medsite-drugs://deseases/", url);
  }

  public static String getTopicId(String url) {
    // For ".../threads/123?x=1" this returns "123", and for ".../topic/abc" it returns an empty
    // string. It returns null only when the whole pattern is absent.
    return extractFirstGroup("medsite\\.(?:net|cn)\\.example/(?:bbs|medapp)/(?:topic|thread|threads)/(([\\d]*))?", url);
  }

  public static boolean isWxpubUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/c/wxpub/(([\\d]*))?", url);
  }

  public static String getWxpubId(String url) {
    return extractFirstGroup("medsite\\.(?:net|cn)\\.example/c/wxpub/(([\\d]*))?", url);
  }

  public static boolean isWxhelperUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/c/wxhelper/(([\\d]*))?", url);
  }

  public static String getWxhelperId(String url) {
    return extractFirstGroup("medsite\\.(?:net|cn)\\.example/c/wxhelper/(([\\d]*))?", url);
  }

  public static boolean isChannelUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/(?:post/channel|bbs/subject)/(([\\d]*))?", url);
  }

  public static String getChannelId(String url) {
    return extractFirstGroup("medsite\\.(?:net|cn)\\.example/(?:post/channel|bbs/subject)/(([\\d]*))?", url);
  }

  public static boolean isUserProfileUrl(String url) {
    // The id class is [\S]*, so the id runs to the next whitespace.
    return matches("medsite\\.(?:net|cn)\\.example/(?:medapp/user|profile)/(([\\S]*))?", url);
  }

  public static boolean isUser3gUrl(String url) {
    return matches("3g\\.medsite\\.(?:net|cn)\\.example/bbs/user/(([\\S]*))?", url);
  }

  public static String getUser3gId(String url) {
    return extractFirstGroup("3g\\.medsite\\.(?:net|cn)\\.example/bbs/user/(([\\S]*))?", url);
  }

  public static String getUserProfileId(String url) {
    // Because the id class is [\S]*, for ".../profile/abc?x=1" the result is "abc?x=1", query
    // included.
    return extractFirstGroup("medsite\\.(?:net|cn)\\.example/(?:medapp/user|profile)/(([\\S]*))?", url);
  }

  public static boolean isTagUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/tag/(([\\d]*))?", url);
  }

  public static boolean isTalentUrl(String url) {
    // The $ requires the link to end right after /talent, so any query or trailing slash makes it
    // fail.
    return matches("medsite\\.(?:net|cn)\\.example/talent$", url);
  }

  public static boolean isMyTalentUrl(String url) {
    // This checks only the path fragment, so it matches on any host or scheme.
    return matches("(nativejump/myTalent){1}", url);
  }

  public static boolean isMyLevelUrl(String url) {
    // Either the web page path or the nativejump path counts as the level page.
    return matches("medsite\\.(?:net|cn)\\.example/mylevel$", url) ||
        matches("medsite\\.(?:net|cn)\\.example/medapp/nativejump/mygrade", url);
  }

  public static boolean isSpecialUrl(String url) {
    // The (.*) lets any text sit between the host and /bbs/special. That text becomes group 1,
    // which pushes the id to group 2.
    return matches("medsite\\.(?:net|cn)\\.example(.*)/bbs/special\\?specialId=(([\\d]*))?", url);
  }

  public static String getSpecialId(String url) {
    // Index 2 skips the (.*) group. The pattern has three groups, so the group-count check in
    // extractGroupAt passes.
    return extractGroupAt("medsite\\.(?:net|cn)\\.example(.*)/bbs/special\\?specialId=(([\\d]*))?", url, 2);
  }

  public static boolean isArticleUrl(String url) {
    // The lookahead rejects the match when the text after /article/ contains monitor=0. Shortening
    // the digit run cannot get past it, because monitor=0 still lies ahead.
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/article/(([\\d]*))?(?!.*?monitor=0)", url);
  }

  public static boolean isCourseUrl(String url) {
    // A "/clazz/course/study/5" link also matches here with an empty id, so the study check has to
    // run first if the two must be told apart.
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/course/(([\\d]*))?", url);
  }

  public static boolean isCourseStudyUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/course/study/(([\\d]*))?", url);
  }

  public static boolean isAudioUrl(String url) {
    // An "/audio/hour/3" link also matches here with an empty id, because [\d]* may match nothing
    // before the pattern ends.
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/audio/(([\\d]*))?", url);
  }

  public static boolean isLiteratureListUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/literature/list/(([\\d]*))?", url);
  }

  public static String getTagId(String url) {
    return extractFirstGroup("medsite\\.(?:net|cn)\\.example/tag/(([\\d]*))?", url);
  }

  public static String getArticleUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/article/(([\\d]*))?(?!.*?monitor=0)", url);
  }

  public static String getCourseUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/course/(([\\d]*))?", url);
  }

  public static String getCourseStudyUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/course/study/(([\\d]*))?", url);
  }

  public static String getAudioUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/audio/(([\\d]*))?", url);
  }

  public static boolean isAudioHourUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/audio/hour/(([\\d]*))?", url);
  }

  public static String getAudioHourUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/audio/hour/(([\\d]*))?", url);
  }

  public static boolean isLiteratureUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/literature/(([\\d]*))?", url);
  }

  public static String getLiteratureUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/literature/(([\\d]*))?", url);
  }

  public static boolean isLiteratureDetailUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/literature/detail/(([\\d]*))?", url);
  }

  public static String getLiteratureDetailUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/literature/detail/(([\\d]*))?", url);
  }

  public static String getLiteratureListUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/literature/list/(([\\d]*))?", url);
  }

  public static boolean isCouponUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/personal/coupon", url);
  }

  public static boolean isPersonalStudyUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/personal/study", url);
  }

  public static boolean isOrderDetailUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/personal/orderDetail", url);
  }

  public static String getCouponCoursesUrl(String url) {
    // Returns the couponId query value. For "...couponCourses?couponId=9" the result is "9".
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/course/couponCourses\\?couponId=(([\\d]*))?", url);
  }

  public static boolean isClazzSearchUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/search", url);
  }

  public static boolean isMainSearchUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/medapp/nativejump/mainsearch", url);
  }

  public static boolean isCourseIntegrationUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/courseIntegration/((clinical)|(SCI)|(exam))", url);
  }

  public static boolean isCouponCoursesUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/course/couponCourses\\?couponId=(([\\d]*))?", url);
  }

  public static boolean isPersonalUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/(personal|personal/)$", url);
  }

  public static boolean isGouziFreeUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/gouzi/newfree", url);
  }

  public static boolean isCourseAskUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/course/ask/(([\\d]*))?", url);
  }

  public static String getCourseIntegrationUrl(String url) {
    // Group 1 wraps the whole alternation. For ".../courseIntegration/SCI" the result is "SCI".
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/clazz/courseIntegration/((clinical)|(SCI)|(exam))", url);
  }

  public static String getContentId(String url) {
    // Group 1 is the content path and group 2 is the digits after it. For ".../live/detail/55" the
    // result is "55".
    return extractGroupAt("class(?:[a-zA-Z-])*\\.medsite\\.(?:cn|net)\\.example/(clazz/course|clazz/remedial|article|live/detail|audio|clazz/literature|live/series/detail)/(([\\d]*))?", url, 2);
  }

  public static int getContentType(String url) {
    // Reads group 1 of the same pattern as getContentId. For ".../live/detail/55" it gets
    // "live/detail", which maps to 4 below.
    String contentType = extractGroupAt("class(?:[a-zA-Z-])*\\.medsite\\.(?:cn|net)\\.example/(clazz/course|clazz/remedial|article|live/detail|audio|clazz/literature|live/series/detail)/(([\\d]*))?", url, 1);
    if ("article".equals(contentType)) {
      return 1;
    } else if ("clazz/course".equals(contentType)) {
      return 2;
    } else if ("clazz/remedial".equals(contentType)) {
      return 3;
    } else if ("live/detail".equals(contentType)) {
      return 4;
    } else if ("audio".equals(contentType)) {
      return 5;
    } else if ("clazz/literature".equals(contentType)) {
      return 7;
    } else if ("live/series/detail".equals(contentType)) {
      return 8;
    }
    // Reached when the pattern does not match and the group is null, and also for any path not
    // listed above. No branch returns 6.
    return 0;
  }

  public static String buildContentUrl(int contentId, int contentType) {
    String contentUrl;
    // This maps the same codes in the opposite direction to getContentType. For example, type 4
    // with id 55 builds UrlConfig.classHost + "/live/detail/55".
    switch (contentType) {
      case 1:
        contentUrl = "/article/";
        break;
      case 3:
        contentUrl = "/clazz/remedial/";
        break;
      case 2:
        contentUrl = "/clazz/course/";
        break;
      case 4:
        contentUrl = "/live/detail/";
        break;
      case 5:
        contentUrl = "/audio/";
        break;
      case 7:
        contentUrl = "/clazz/literature/";
        break;
      case 8:
        contentUrl = "/live/series/detail/";
        break;
      default:
        contentUrl = null;
        break;
    }
    return UrlConfig.classHost + contentUrl + contentId;
  }

  public static boolean isGroupDetailUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/group/detail/(([\\d]*))?", url);
  }

  public static boolean isGroupShareUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/group/share/(([\\d]*))?", url);
  }
  public static String getGroupDetailUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/group/detail/(([\\d]*))?", url);
  }

  public static boolean isActivityUrl(String url) {
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/activity/(([\\d]*))?", url);
  }

  public static boolean isActivityShareUrl(String url) {
    // The id group here is not optional, and /share must follow it. A share link also satisfies
    // isActivityUrl.
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/activity/(([\\d]*))/share", url);
  }
  public static String getActivityUrl(String url) {
    return extractFirstGroup("class(?:[a-zA-Z-])*\\.medsite\\.(?:net|cn)\\.example/activity/(([\\d]*))?", url);
  }

  public static boolean isHomeUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/medapp/nativejump/home", url);
  }

  public static boolean isClassHomeUrl(String url) {
    // The class host must end the link, or be followed only by "/" or "/?". Any further path or
    // query fails this branch.
    return matches("class(?:[a-zA-Z-])*\\.medsite\\.(?:cn|net)\\.example(?:|/|/\\?)$", url) ||
        matches("medsite\\.(?:net|cn)\\.example/medapp/nativejump/classhome", url);
  }

  public static boolean isExploreUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/medapp/nativejump/explore", url);
  }

  public static boolean isPostPageUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/medapp/post", url);
  }

  public static boolean isAllSpecialSubjectUrl(String url) {
    // The (.*) allows any text between the host and the nativejump path.
    return matches("medsite\\.(?:net|cn)\\.example(.*)/medapp/nativejump/allspecialsubject", url);
  }

  public static boolean isBookListUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/medapp/nativejump/booklist", url);
  }

  public static boolean isPurchasedBookListUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/medapp/nativejump/purchasedbooklist", url);
  }

  public static boolean isCasePostUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/bbs/case/post", url);
  }

  public static boolean isAnswerActivityUrl(String url) {
    return matches("3g\\.medsite\\.(?:net|cn)\\.example/activity/answerActivity/", url);
  }

  public static boolean isTalentLeaderboardUrl(String url) {
    return matches("3g\\.medsite\\.(?:cn|net)\\.example/newh5(?:|-dev|-uat|-test)/view/talentLeaderboard", url);
  }

  public static boolean isDrugsAppUrl(String url) {
    if (url.contains("app=")) {
      url.substring(url.indexOf("app="), url.length());
      // The text must start with http and end exactly with app=drugs. Anything after app=drugs, or
      // a different app value, gives false.
      if (url.startsWith("http") && url.endsWith("app=drugs")) {
        return true;
      }
    }
    return false;
  }

  public static boolean isDrugsAppPrefix(String url) {
    return matches("^((http|https)://)app.medsite.(cn|net).example/drugs/", url);
  }

  public static String toDrugsScheme(String url) {
    String scheme = "medsite-drugs://";
    url = url.replaceAll("^((http|https)://)app.medsite.(cn|net).example/drugs/", scheme);
    return url;
  }

  public static boolean isLoginUrl(String url) {
    // Either the auth host or a class host counts, with a path of accounts/login or just login.
    return matches("(?:auth|class)\\.medsite\\.(?:net|cn)\\.example/(accounts/login|login)", url);
  }

  // Schemes of sibling apps; this app's own scheme is excluded.
  public static boolean isOtherAppScheme(String url) {
    if (url.startsWith("medsite-medapp://")) {
      return false;
    }
    return url.startsWith("medsite-");
  }

  public static boolean isDrugsSchemeUrl(String url) {
    return url.startsWith("medsite-drugs://");
  }

  public static boolean isTalentListUrl(String url) {
    return matches("medsite\\.(?:net|cn)\\.example/medapp/nativejump/talentList", url);
  }

  public static boolean matches(String pattern, String url) {
    // Null and empty input give false before any pattern is compiled, so every isX built on this
    // method accepts null.
    if (url == null || url.length() == 0) {
      return false;
    }
    Pattern p = Pattern.compile(pattern);
    Matcher m = p.matcher(url);
    // find searches for the pattern anywhere in the text, so unanchored patterns match within
    // longer links and query strings.
    return m.find();
  }

  public static String extractFirstGroup(String pattern, String url) {
    Pattern p = Pattern.compile(pattern);
    // Unlike matches, there is no null guard, and Pattern.matcher throws on a null url.
    Matcher m = p.matcher(url);
    // The pattern needs at least two groups. Each shown id pattern has exactly two, the outer
    // optional group and the inner digit group, and group 1 is the outer one.
    if (m.find() && m.groupCount() > 1) {
      return m.group(1);
    }
    return null;
  }

  public static String extractGroupAt(String pattern, String url, int groupIndex) {
    Pattern p = Pattern.compile(pattern);
    Matcher m = p.matcher(url);
    // groupIndex must be below the pattern's group count. With the three-group content pattern,
    // index 1 or 2 passes this check.
    if (m.find() && m.groupCount() > groupIndex) {
      return m.group(groupIndex);
    }
    return null;
  }

  public static String extractMatch(String pattern, String url) {
    Pattern p = Pattern.compile(pattern);
    Matcher m = p.matcher(url);
    if (m.find()) {
      // Group 0 is the whole matched span, not a capture group.
      return m.group(0);
    }
    return null;
  }

  /**
   * The id of an audio hour link (see getAudioHourUrl).
   */
  public static String getAudioHourId(String url) {
    // The result is the same as getAudioHourUrl's: the hour digits, or an empty string when none
    // follow.
    return getAudioHourUrl(url);
  }

  public static String extractId(String url) {
    // Same result as getContentId: the digits after the content path.
    return getContentId(url);
  }

  public static int extractType(String url) {
    // Same result as getContentType, including 0 for links it does not recognise.
    return getContentType(url);
  }

  /**
   * Links in the app's own scheme, which the app opens natively.
   */
  public static boolean isDxyScheme(String url) {
    // The null check comes first, so a null url gives false without calling startsWith.
    return url != null && (url.startsWith("app-scheme://") || url.startsWith("dxy-dxyer://"));
  }
}
