package account;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.core.model.GradeRightItem;
import cn.sylatec.core.model.OCUserActivityInfo;
import cn.sylatec.core.model.User;
import cn.sylatec.idxyer.R;
import sso.SSOAccountStore;

/**
 * Who is signed in. The session (account name, token) is the one the sign-in screens save in
 * SSOAccountStore; the profile, grade rights, member state and open-class activity are what the
 * app loads after sign-in. All of it is kept in the app's preferences (PreferencesHelper), read
 * back by init() at start. Several names stand for one value; each delegates to one body.
 */
public class UserManager {

    private static final String KEY_USER = "sp_key_user";
    /** Written by UserRepository when the grade rights arrive. */
    private static final String KEY_GRADE_RIGHTS = "sp_key_grade_right";
    private static final String KEY_MEMBER = "sp_key_member";
    private static final String KEY_ENJOY_MEMBER = "sp_key_enjoy_member";
    private static final String KEY_ACTIVITY_INFO = "sp_key_user_activity_info";
    private static final String KEY_VIDEO_AGREEMENT = "user_video_agreement";

    private static UserManager instance;

    private final Gson gson = new Gson();

    private User user;
    private List<GradeRightItem> gradeRights;
    private boolean member;
    private boolean enjoyMember;
    private OCUserActivityInfo activityInfo;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Reads the signed-in user back from the preferences; PreferencesHelper must be open.
     */
    public synchronized void init() {
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        user = fromJson(prefs.getString(KEY_USER, null), User.class);
        gradeRights = prefs.getObjectList(KEY_GRADE_RIGHTS, GradeRightItem.class);
        member = prefs.getBoolean(KEY_MEMBER, false);
        enjoyMember = prefs.getBoolean(KEY_ENJOY_MEMBER, false);
        activityInfo = fromJson(prefs.getString(KEY_ACTIVITY_INFO, null), OCUserActivityInfo.class);
    }

    /**
     * The profile is fetched by UserRepository.getCurrentUser, which hands it in through setUser;
     * this takes up again what has been kept.
     */
    public void refreshUserInfo() {
        init();
    }

    private SSOAccountStore session() {
        return SSOAccountStore.getInstance(null);
    }

    // region session

    public boolean isLogin() {
        return session().isLoggedIn();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isLoggedOut() {
        return !isLogin();
    }

    public boolean isNotLogin() {
        return isLoggedOut();
    }

    public boolean isNotLoggedIn() {
        return isLoggedOut();
    }

    public boolean isGuest() {
        return isLoggedOut();
    }

    public boolean needLogin() {
        return isLoggedOut();
    }

    public boolean needsLogin() {
        return isLoggedOut();
    }

    /**
     * Web pages that ask for a sign-in are sent to the app's own sign-in while nobody is signed in.
     */
    public boolean isLoginRedirect() {
        return isLoggedOut();
    }

    /**
     * Activation applies to a signed-in user; a guest is asked to sign in, not to activate.
     */
    public boolean isActivationRequired() {
        return isLogin();
    }

    /**
     * The signed-in user has activated the account (the profile's actived flag).
     */
    public boolean isActivated() {
        User user = getUser();
        return user != null && user.getActived();
    }

    public String getDxyUserName() {
        return session().getUserName();
    }

    public String getUserName() {
        return getDxyUserName();
    }

    public String getUsername() {
        return getDxyUserName();
    }

    public String getCurrentUser() {
        return getDxyUserName();
    }

    public String getToken() {
        return session().getAccessToken();
    }

    /**
     * Signs out: the session, the profile and everything kept with them.
     */
    public synchronized void logout() {
        session().reset();
        user = null;
        gradeRights = null;
        member = false;
        enjoyMember = false;
        activityInfo = null;
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        prefs.putString(KEY_USER, null);
        prefs.putString(KEY_GRADE_RIGHTS, null);
        prefs.putBoolean(KEY_MEMBER, false);
        prefs.putBoolean(KEY_ENJOY_MEMBER, false);
        prefs.putString(KEY_ACTIVITY_INFO, null);
    }

    public void clearLoginInfo() {
        logout();
    }

    // endregion

    // region profile

    public synchronized void setUser(User user) {
        this.user = user;
        PreferencesHelper.getInstance().putString(KEY_USER, user == null ? null : gson.toJson(user));
    }

    /**
     * The profile loaded after sign-in, null until then.
     */
    public User getUser() {
        return user;
    }

    public long getUserId() {
        return user == null ? 0L : user.getUserId();
    }

    public long getUid() {
        return getUserId();
    }

    public long getDxyUserId() {
        return getUserId();
    }

    public String getNickName() {
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            return user.getNickname();
        }
        return session().getUserNickname();
    }

    public String getNickname() {
        return getNickName();
    }

    public String getAvatar() {
        if (user != null && !TextUtils.isEmpty(user.getInfoAvatar())) {
            return user.getInfoAvatar();
        }
        return session().getUserAvatar();
    }

    public String getUserAvatar() {
        return getAvatar();
    }

    public String getUserAvatar120() {
        return getAvatar();
    }

    /**
     * The user's grade (growth level); 0 for a new or signed-out user.
     */
    public float getLevel() {
        return user == null ? 0f : user.getGrowthLevel();
    }

    public float getUserLevel() {
        return getLevel();
    }

    public float getGrade() {
        return getLevel();
    }

    public float getGradeLevel() {
        return getLevel();
    }

    /**
     * The level whose rights the user has kept (the grade keep of the current period).
     */
    public int getKeepLevel() {
        return user == null ? 0 : user.getLevelInterests();
    }

    public boolean isKeepDone() {
        return user != null && user.getLevelStatus() == 1;
    }

    /**
     * Whether the next step of the grade is an upgrade: the current level is kept for this period.
     */
    public boolean isUpgradeable() {
        return isKeepDone();
    }

    /**
     * Whether the rights of the grade are in force: kept for this period, or held as a talent.
     */
    public boolean hasValidRights() {
        return isKeepDone() || isTalentActive();
    }

    public boolean isRightUnlocked() {
        return hasValidRights();
    }

    /**
     * The user type; 0 is a plain member.
     */
    public int getRole() {
        return user == null ? 0 : user.getUserType();
    }

    /**
     * A certified doctor; doctorStatus 1 is a passed certification audit.
     */
    public boolean isAuthenticated() {
        return user != null && (user.getDoctor() || user.getDoctorStatus() == 1);
    }

    public boolean isVerified() {
        return isAuthenticated();
    }

    public boolean isAuditPassed() {
        return isAuthenticated();
    }

    public boolean isDoctor() {
        return isAuthenticated();
    }

    public boolean getAuthLevel() {
        return isAuthenticated();
    }

    public boolean getAuthType() {
        return user != null && user.getExpert();
    }

    /**
     * Moderators of professional boards.
     */
    public boolean isModerator() {
        return user != null && user.getProfessionalBoards() != null && !user.getProfessionalBoards().isEmpty();
    }

    public boolean isAdmin() {
        return isModerator();
    }

    public boolean isAdminEnabled() {
        return isModerator();
    }

    public boolean isTalent() {
        return user != null && user.getTalent();
    }

    /**
     * A talent's standing lasts until the end time of its tasks.
     */
    public boolean isTalentExpired() {
        return isTalent() && user.getTaskEndTime() > 0 && user.getTaskEndTime() < System.currentTimeMillis();
    }

    public boolean isTalentActive() {
        return isTalent() && !isTalentExpired();
    }

    public boolean hasTalentRights() {
        return isTalentActive();
    }

    /**
     * Whether the user may apply to be a talent: certified doctors may.
     */
    public boolean isTalentEnabled() {
        return isDoctor();
    }

    /**
     * The dingdang coins (e-money) the user holds.
     */
    public int getDingdang() {
        return user == null ? 0 : user.getMoney();
    }

    public int getDingdangCount() {
        return getDingdang();
    }

    public int getEmoney() {
        return getDingdang();
    }

    public synchronized void setDingdang(int dingdang) {
        if (user != null) {
            user.setMoney(dingdang);
            setUser(user);
        }
    }

    public void setEmoney(int emoney) {
        setDingdang(emoney);
    }

    public boolean isVideoAgreementSigned() {
        return PreferencesHelper.getInstance().getBoolean(KEY_VIDEO_AGREEMENT, false);
    }

    // endregion

    // region grade rights

    public synchronized void setGradeRights(List<GradeRightItem> rights) {
        gradeRights = rights;
    }

    /**
     * The rights of the user's grade, empty before they have been loaded.
     */
    public List<GradeRightItem> getGradeRights() {
        return gradeRights == null ? new ArrayList<GradeRightItem>() : gradeRights;
    }

    public List<GradeRightItem> getGradeRightItems() {
        return getGradeRights();
    }

    public List<GradeRightItem> getRights() {
        return getGradeRights();
    }

    public List<GradeRightItem> getIdentities() {
        return getGradeRights();
    }

    /**
     * Whether the list holds a right of this type that the user has (status 0 is one not reached).
     */
    public boolean hasRight(List<GradeRightItem> rights, int type) {
        if (rights == null) {
            return false;
        }
        for (GradeRightItem item : rights) {
            if (item.getType() == type && item.getStatus() != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasIdentity(List<GradeRightItem> rights, int type) {
        return hasRight(rights, type);
    }

    public boolean hasPermission(List<GradeRightItem> rights, int type) {
        return hasRight(rights, type);
    }

    /**
     * The icon of a right: the held one, or the greyed one.
     */
    public int getRightIconRes(int type, boolean active) {
        return active ? R.drawable.account_right_on : R.drawable.account_right_off;
    }

    public int getRightsIconRes(int type, boolean active) {
        return getRightIconRes(type, active);
    }

    public int getRightIcon(int type, boolean active) {
        return getRightIconRes(type, active);
    }

    // endregion

    // region open class

    public synchronized void setMemberStatus(boolean member, boolean enjoyMember) {
        this.member = member;
        this.enjoyMember = enjoyMember;
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        prefs.putBoolean(KEY_MEMBER, member);
        prefs.putBoolean(KEY_ENJOY_MEMBER, enjoyMember);
    }

    public boolean isMember() {
        return member;
    }

    /**
     * A member, or a holder of the study card.
     */
    public boolean isVip() {
        return member || enjoyMember;
    }

    public synchronized void setUserActivityInfo(OCUserActivityInfo info) {
        activityInfo = info;
        PreferencesHelper.getInstance().putString(KEY_ACTIVITY_INFO, info == null ? null : gson.toJson(info));
    }

    public void setActivity(OCUserActivityInfo info) {
        setUserActivityInfo(info);
    }

    public boolean isNewUser() {
        return activityInfo != null && activityInfo.isNewUser();
    }

    /**
     * The new-user gift, in yuan; null when there is none.
     */
    public String getNewUserGiftAmount() {
        return activityInfo == null ? null : activityInfo.getNewGiftAmountYuan();
    }

    public String getNewerGiftCoupon() {
        return getNewUserGiftAmount();
    }

    // endregion

    private <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
