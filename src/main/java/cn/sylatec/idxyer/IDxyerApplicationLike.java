package cn.sylatec.idxyer;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import account.ActivityStack;
import account.UserManager;
import app.analytics.Analytics;
import app.analytics.DebugConfig;
import app.application.OCApplication;
import app.db.ApplicationModule;
import app.router.RouteConfig;
import app.util2.AppConstants;
import app.di.DaggerApplicationComponent;
import app.openclass.di.OpenClassComponent;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.idxyer.component.HashCodeKeyGenerator;
import cn.sylatec.library.share.ShareConfig;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import dagger.android.DispatchingAndroidInjector;
import com.liulishuo.filedownloader.FileDownloader;
import com.sylatec.PatchManager;
import config.HostOverride;
import hotfix.TinkerManager;
import manager.ActivityManager;

/**
 * 应用初始化：在核心初始化（CoreApplicationLike）之后建立应用的依赖图、公开课模块、热修复，
 * 并保存当前用户的论坛相关设置。
 */
public class IDxyerApplicationLike extends CoreApplicationLike {

    public static String APP_VERSION = "";
    public static boolean DEBUG_MODE = DebugConfig.isDebug;
    /** 设备唯一标识，随 UA 上报 */
    public static String UUID = "";

    private static IDxyerApplicationLike sInstance;

    private DaggerApplicationComponent appComponent;
    private final List<Activity> activityList = new ArrayList<>();

    DispatchingAndroidInjector<Activity> activityInjector;
    DispatchingAndroidInjector<Service> serviceInjector;
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    public IDxyerApplicationLike(Application application, int tinkerFlags,
            boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
            long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    public static IDxyerApplicationLike getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Application application = getApplication();
        ActivityManager.getInstance().init(application);
        ActivityStack.getInstance().init(application);
        APP_VERSION = versionName(application);
        UUID = PreferencesHelper.getInstance().getString("uuid", "");
        if (UUID.isEmpty()) {
            UUID = java.util.UUID.randomUUID().toString();
            PreferencesHelper.getInstance().putString("uuid", UUID);
        }

        TinkerManager.setApplicationLike(this);
        TinkerManager.setUpgradeRetryEnabled(true);
        TinkerManager.installTinker(this);
        // 补丁服务器上有新补丁时下载，交给 Tinker 合成，下次启动生效
        PatchManager.installAndTryPatch(this, HostOverride.apply(PatchManager.BASE_URL + "/patch/info"));

        appComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .appComponent(getDaggerDelegate().getAppComponent())
                .build();
        appComponent.injectApplicationLike(this);

        // 公开课模块的注入器先登记，应用自己的后登记，查找时后者优先；首页等应用页面里的公开课
        // Fragment 由公开课组件的 Fragment 注入器注入
        OCApplication ocApplication = new OCApplication();
        ocApplication.initialize();
        getDaggerDelegate().setFragmentInjector(((OpenClassComponent) ocApplication.getComponent()).supportFragmentInjector());
        getDaggerDelegate().setActivityInjector(activityInjector);
        getDaggerDelegate().setServiceInjector(serviceInjector);
        getDaggerDelegate().setFragmentInjector(fragmentInjector);

        RouteConfig.register();
        // 分享：微信 id 由环境的 UrlConfig 设定（AppConstants.wechatAppId）
        ShareManager.init(application, new ShareConfig().setWxId(AppConstants.wechatAppId));
        // 下载任务 id 只由保存路径生成（与课时记录的 downloadId 一致），两个进程都在这里登记
        FileDownloader.setupOnApplicationOnCreate(application).idGenerator(new HashCodeKeyGenerator()).commit();

        Analytics.initializeWithEnvironment(application,
                Analytics.Environment.valueOf(PreferencesHelper.getInstance().getInt("sp_environment", 0)));
        Analytics.setDebugMode(DEBUG_MODE);
    }

    private static String versionName(Application application) {
        try {
            return application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public DaggerApplicationComponent getAppComponent() {
        return appComponent;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivityList(Activity activity) {
        activityList.remove(activity);
    }

    // 当前用户

    public static boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    /**
     * 登录后为会话中的用户 id，未登录时为最近一次 setLoginInfo 保存的值
     */
    public static String getDxyUserId() {
        long id = UserManager.getInstance().getDxyUserId();
        if (id == 0) {
            id = PreferencesHelper.getInstance().getLong("dxy_user_id", 0);
        }
        return String.valueOf(id);
    }

    public static String getDxyUserName() {
        return UserManager.getInstance().getDxyUserName();
    }

    public static String getUserAvatar() {
        return UserManager.getInstance().getAvatar();
    }

    public static String getUserAvatar120() {
        return getUserAvatar();
    }

    public static void setLoginInfo(long userId, boolean active) {
        PreferencesHelper.getInstance().putLong("dxy_user_id", userId);
        setUserIsActive(active);
    }

    public static boolean getUserIsActive() {
        return PreferencesHelper.getInstance().getBoolean("user_is_active", false);
    }

    public static void setUserIsActive(boolean active) {
        PreferencesHelper.getInstance().putBoolean("user_is_active", active);
    }

    public static void setUserStatus(String status) {
        PreferencesHelper.getInstance().putString("user_status", status);
    }

    public static void setCurrentEditorMode(String mode) {
        PreferencesHelper.getInstance().putString("editor_mode", mode);
    }

    public static void setNewUserGuide(boolean guide) {
        PreferencesHelper.getInstance().putBoolean("new_user_guide", guide);
    }

    public static void setDoctor(boolean doctor) {
        PreferencesHelper.getInstance().putBoolean("is_doctor", doctor);
    }

    /** 帖子排序方式，未选择时为 -1 */
    public static int getBBSPostSelectedOrder() {
        return PreferencesHelper.getInstance().getInt("bbs_post_order", -1);
    }

    // 关注与版块的本地同步状态

    public static long getFollowingTime() {
        return PreferencesHelper.getInstance().getLong("following_time", 0);
    }

    public static void setFollowingTime(long time) {
        PreferencesHelper.getInstance().putLong("following_time", time);
    }

    public static boolean isStoreFollowingUserNickname() {
        return PreferencesHelper.getInstance().getBoolean("store_following_nickname", false);
    }

    public static void setStoreFollowingUserNickname(boolean stored) {
        PreferencesHelper.getInstance().putBoolean("store_following_nickname", stored);
    }

    public static String getUserAllowedBid() {
        return PreferencesHelper.getInstance().getString("user_allowed_bid", "");
    }

    public static void setUserAllowedBid(String ids) {
        PreferencesHelper.getInstance().putString("user_allowed_bid", ids);
    }

    public static int getBbsBoardVersion() {
        return PreferencesHelper.getInstance().getInt("bbs_board_version", 0);
    }

    public static void setBbsBoardVersion(int version) {
        PreferencesHelper.getInstance().putInt("bbs_board_version", version);
    }

    // 帖子模板

    public static int getTemplateCurrentVersion() {
        return PreferencesHelper.getInstance().getInt("template_version", 0);
    }

    public static void setTemplateCurrentVersion(int version) {
        PreferencesHelper.getInstance().putInt("template_version", version);
    }

    /** 当前版本是否第一次打开，按版本名记录 */
    public static boolean isFirstOpenInThisVersion() {
        return !APP_VERSION.equals(PreferencesHelper.getInstance().getString("opened_version", ""));
    }

    public static void setIsFirstOpenInThisVersion(boolean first) {
        PreferencesHelper.getInstance().putString("opened_version", first ? "" : APP_VERSION);
    }
}
