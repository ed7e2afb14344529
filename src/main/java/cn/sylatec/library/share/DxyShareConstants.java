/*
 * Holds the Weibo OAuth scope list as one comma-separated string with no spaces, and the default
 * redirect URL used to build authorization info.
 */
package cn.sylatec.library.share;

public class DxyShareConstants {
  public static final String SCOPE_DEFAULT =
      "email,direct_messages_read,direct_messages_write,"
          +
          "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
          +
          "follow_app_official_microblog," + "invitation_write";
  /**
   * 回调地址
   */
  public static final String DXY_REDIRECT_URL_DEFAULT = "https://api.weibo.com/oauth2/default.html";
}
