/*
 * Holds the ApplicationLike that Tinker works with and wires the patch library up once per
 * process. setApplicationLike must run before initCrashHandler or setUpgradeRetryEnabled, because
 * both read the application from the stored instance. installTinker registers this app's load and
 * patch reporters, patch listener, result service and UpgradePatch, and a static flag turns later
 * calls into no-ops.
 */
package hotfix;

import com.sylatec.tinker.DXYResultService;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import app.core.AppCore;
import app.crashlog.CrashHandler;

import reporter.HotfixLoadReporter;
import reporter.HotfixPatchListener;
import reporter.HotfixPatchReporter;

/**
 * Description：Tinker 升级入口
 */

public final class TinkerManager {

    private static ApplicationLike applicationLike;
    /**
     * Static and unsynchronized, so it lasts for the process and assumes installs happen on one
     * thread.
     */
    private static boolean installed = false;
    private static CrashHandler crashHandler;

    public static void setApplicationLike(ApplicationLike app) {
        applicationLike = app;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    /**
     * Only the first call creates the CrashHandler, which writes to AppCore's monitor log
     * directory, and makes it the default uncaught-exception handler; later calls keep the
     * existing one.
     */
    public static void initCrashHandler() {
        if (crashHandler == null) {
            crashHandler = new CrashHandler(applicationLike.getApplication(), AppCore.getInstance().getMonitorLogDir());
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    /**
     * 设置是否在应用重启时重试补丁的安装
     */
    public static void setUpgradeRetryEnabled(boolean enable) {
        // Needs setApplicationLike to have run first, or applicationLike is null here.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    /**
     * 安装 Tinker，重复调用时忽略
     */
    public static void installTinker(ApplicationLike applicationLike) {
        // Works on its parameter, not the static field; this method never stores the instance it
        // is given.
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(applicationLike,
                new HotfixLoadReporter(applicationLike.getApplication()),
                new HotfixPatchReporter(applicationLike.getApplication()),
                new HotfixPatchListener(applicationLike.getApplication()),
                DXYResultService.class,
                new UpgradePatch());
        // Set only after install returns, so if install throws, a later call tries again.
        installed = true;
    }

}
