package cn.sylatec.idxyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import account.UserManager;
import app.analytics.DebugConfig;

/**
 * 应用入口：Tinker 壳，真正的初始化在 {@link IDxyerApplicationLike} 中。
 * 旧版代码通过这里的静态方法读取登录信息和本地设置。
 */
public class IDxyerApplication extends TinkerApplication {

    private static final String PREFS_APP = "idxyer_app";
    private static final String PREFS_USER = "idxyer_user";
    private static final int PAGE_SIZE = 20;
    /** 关注记录超过半小时未同步时重新拉取全量 */
    private static final long FOLLOW_SYNC_INTERVAL = 30 * 60 * 1000L;

    private static IDxyerApplication instance;

    public static boolean debug = DebugConfig.isDebug;
    public static String clientId = "";
    public static String appVersion = "";
    public static String machineCode = "";
    public static String sessionId = "";
    public static SharedPreferences appPreferences;
    public static SharedPreferences userPreferences;

    public IDxyerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "cn.sylatec.idxyer.IDxyerApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        appPreferences = base.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
        userPreferences = base.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
    }

    public static IDxyerApplication getInstance() {
        return instance;
    }

    // 登录信息，来自当前会话

    public static boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    /**
     * 当前用户 id（ContextWrapper 已有 getUserId，故不用这个名字）
     */
    public static Long getCurrentUserId() {
        return UserManager.getInstance().getUserId();
    }

    public static String getUserName() {
        return UserManager.getInstance().getUserName();
    }

    public static String getUsername() {
        return getUserName();
    }

    public static String getToken() {
        return UserManager.getInstance().getToken();
    }

    public static String getUserAvatar() {
        return UserManager.getInstance().getAvatar();
    }

    // 本地设置

    /** 发帖编辑器类型，"HTML" 或 "UBB" */
    public static String getEditorType() {
        return appPreferences.getString("editorType", "UBB");
    }

    public static boolean isSearchDraftSaved() {
        return appPreferences.getBoolean("searchDraftSaved", false);
    }

    public static void setSearchDraftSaved(boolean saved) {
        appPreferences.edit().putBoolean("searchDraftSaved", saved).apply();
    }

    public static String getSearchDraft() {
        return appPreferences.getString("searchDraft", "");
    }

    public static void setSearchDraft(String draft) {
        appPreferences.edit().putString("searchDraft", draft).apply();
    }

    public static String getBoardIds() {
        return appPreferences.getString("boardIds", "");
    }

    public static void setBoardIds(String ids) {
        appPreferences.edit().putString("boardIds", ids).apply();
    }

    public static int getBbsCategoryVersion() {
        return appPreferences.getInt("bbsCategoryVersion", 0);
    }

    public static void setBbsCategoryVersion(int version) {
        appPreferences.edit().putInt("bbsCategoryVersion", version).apply();
    }

    /** 是否联网加载导读；关闭时只读缓存 */
    public static boolean shouldLoadFromNetwork() {
        return appPreferences.getBoolean("loadFromNetwork", true);
    }

    public static boolean isWebCacheEnabled() {
        return appPreferences.getBoolean("webCache", true);
    }

    /** 禁言等管理操作后是否要求上一页刷新 */
    public static boolean needRefresh() {
        return appPreferences.getBoolean("needRefresh", true);
    }

    // 关注同步状态，按用户保存

    public static void setLastSyncTime(long time) {
        userPreferences.edit().putLong("lastSyncTime", time).apply();
    }

    /** 已完成一次全量同步且距上次同步不久时，只取增量记录 */
    public static boolean shouldSyncFollowingRecords() {
        return userPreferences.getBoolean("followingDone", false)
                && System.currentTimeMillis() - userPreferences.getLong("lastSyncTime", 0) < FOLLOW_SYNC_INTERVAL;
    }

    public static void setFollowingDone(boolean done) {
        userPreferences.edit().putBoolean("followingDone", done).apply();
    }

    public static long getRecordCursor() {
        return userPreferences.getLong("lastSyncTime", 0);
    }

    public static int getPageSize() {
        return PAGE_SIZE;
    }

    public static long getFollowSyncTime() {
        return userPreferences.getLong("followSyncTime", 0);
    }

    public static void setFollowSyncTime(long time) {
        userPreferences.edit().putLong("followSyncTime", time).apply();
    }

    public static boolean isFollowListSynced() {
        return userPreferences.getBoolean("followListSynced", false);
    }

    public static void setFollowListSynced(boolean synced) {
        userPreferences.edit().putBoolean("followListSynced", synced).apply();
    }
}
