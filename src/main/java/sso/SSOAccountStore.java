package sso;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.sso.v2.model.SSOUserBean;

/**
 * The signed-in SSO account: what the sign-in screens save after a successful sign-in, kept in the
 * app's preferences (PreferencesHelper, opened first thing at start), so it outlives the process.
 * The context the callers pass is not needed for that.
 */
public class SSOAccountStore {

    private static final String KEY_USERNAME = "sso_username";
    private static final String KEY_TOKEN = "sso_token";
    private static final String KEY_NICKNAME = "sso_nickname";
    private static final String KEY_AVATAR = "sso_avatar";
    private static final String KEY_PHONE_BOUND = "sso_phone_bound";
    private static final String KEY_PASSWORD_SET = "sso_password_set";

    private static SSOAccountStore instance;

    /**
     * WeChat sign-in settings. Nothing fills them in this app, so WechatUtil reports WeChat
     * sign-in as unavailable.
     */
    public String wechatAppId;
    public String appId;
    public String appSecret;
    public String wechatCode;
    public String authToken;

    /**
     * The session token of the signed-in account, empty when signed out.
     */
    public String accessToken;

    private String username;
    private String nickname;
    private String avatar;
    private boolean phoneBound;
    private boolean passwordSet;

    SSOAccountStore() {
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        username = prefs.getString(KEY_USERNAME, "");
        accessToken = prefs.getString(KEY_TOKEN, "");
        nickname = prefs.getString(KEY_NICKNAME, "");
        avatar = prefs.getString(KEY_AVATAR, "");
        phoneBound = prefs.getBoolean(KEY_PHONE_BOUND, false);
        passwordSet = prefs.getBoolean(KEY_PASSWORD_SET, false);
    }

    public static synchronized SSOAccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new SSOAccountStore();
        }
        return instance;
    }

    public static SSOAccountStore get(Context context) {
        return getInstance(context);
    }

    /**
     * Keeps the account of a sign-in answer. An answer that still carries a tempToken keeps the
     * account name, which the completion step sends, with the token the answer has (none yet).
     */
    public synchronized void save(SSOUserBean bean) {
        username = emptyIfNull(bean.username);
        accessToken = emptyIfNull(bean.token);
        nickname = emptyIfNull(bean.nickname);
        avatar = emptyIfNull(bean.avatar);
        phoneBound = bean.phoneBound;
        passwordSet = bean.passwordSet;
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        prefs.putString(KEY_USERNAME, username);
        prefs.putString(KEY_TOKEN, accessToken);
        prefs.putString(KEY_NICKNAME, nickname);
        prefs.putString(KEY_AVATAR, avatar);
        prefs.putBoolean(KEY_PHONE_BOUND, phoneBound);
        prefs.putBoolean(KEY_PASSWORD_SET, passwordSet);
    }

    /**
     * Signs out: forgets the account here and in the preferences.
     */
    public synchronized void reset() {
        SSOUserBean none = new SSOUserBean();
        save(none);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(username);
    }

    public String getUserName() {
        return username;
    }

    public String getUsername() {
        return getUserName();
    }

    /**
     * The account name is what identifies the session to the services.
     */
    public String getSessionId() {
        return getUserName();
    }

    public String getUserNickname() {
        return nickname;
    }

    public String getUserAvatar() {
        return avatar;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The session ticket the web pages take as the CASTGC cookie and the services as "token".
     */
    public String getTgc() {
        return getAccessToken();
    }

    public String getAppId() {
        return getAccessToken();
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }

    /**
     * Only mainland numbers are taken: the country code stays 86 and its picker hidden.
     */
    public boolean isInternational() {
        return false;
    }

    public boolean isCountryCodeEnabled() {
        return isInternational();
    }

    /**
     * The web pages' cookies go to the main portal domain.
     */
    public boolean useNetDomain() {
        return false;
    }

    public AccountProfile getAccountProfile() {
        return new AccountProfile(username, nickname, avatar);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * The signed-in account as a whole.
     */
    public static class AccountProfile {
        public final String username;
        public final String nickname;
        public final String avatar;

        AccountProfile(String username, String nickname, String avatar) {
            this.username = username;
            this.nickname = nickname;
            this.avatar = avatar;
        }
    }
}
