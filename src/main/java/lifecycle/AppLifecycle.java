package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sylatec.tinker.AppInfoUtil;
import com.tencent.tinker.entry.ApplicationLike;

import cn.sylatec.library.dxycore.utils.ChannelUtil;

/**
 * 热修复模块持有的应用状态：Tinker 的 ApplicationLike、渠道名，以及用户退出应用的通知
 * （最后一个页面关闭时发出，补丁结果服务据此重启进程加载补丁）。
 */
public final class AppLifecycle {

    private static ApplicationLike applicationLike;
    private static String channel = "";
    private static boolean tinkerApplication;

    private AppLifecycle() {
    }

    public static void init(ApplicationLike like) {
        applicationLike = like;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    /** 渠道名只从安装包读取一次 */
    public static void initChannelValue() {
        channel = ChannelUtil.getChannelName();
    }

    public static String getChannel() {
        return channel;
    }

    /** 应用是否运行在 Tinker 的 Application 之上（补丁可以加载） */
    public static void setTinkerApplicationStatus(boolean status) {
        tinkerApplication = status;
    }

    public static boolean isTinkerApplication() {
        return tinkerApplication;
    }

    public static void initExitApp(ApplicationLike like) {
        final Application application = like.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int created;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                created++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                created--;
                if (created == 0 && activity.isFinishing()) {
                    AppInfoUtil.exitApp(application);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
