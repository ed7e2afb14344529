/*
 * A process-wide singleton that is set up once from the Application. init records the context,
 * builds a file-provider authority, stores the environment, starts a background event thread, asks
 * the server for its time, starts monitoring and can install a crash handler. Other code then
 * reads device details, monitor log directories and a server-adjusted clock through it. The server
 * clock is an offset from elapsed realtime that is filled in asynchronously. Until the offset
 * arrives, callers get wall-clock time and another request is sent.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.SystemClock;

import android.support.v4.content.ContextCompat;

import cn.sylatec.library.dxycore.model.ServerTimeBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import app.crashlog.AppMonitor;
import app.crashlog.CrashHandler;
import app.device.info.DeviceInfo;
import app.network4.ApiServiceManager;
import analytics.EventHandler;
import scheduling.RxSchedulers;

import java.io.File;

public class AppCore {

    public static String fileProviderAuthority;

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a half-constructed instance.
     */
    private static volatile AppCore instance;
    /**
     * Static default, overwritten by init; URL selection reads this field directly, so it reflects
     * whatever environment init last stored.
     */
    public static Env env = Env.ENV_PRD;

    /**
     * Null until init runs; every device, directory and version getter passes it on, so they all
     * require init first.
     */
    private Context appContext;

    public static AppCore getInstance() {
        if (instance == null) {
            synchronized (AppCore.class) {
                if (instance == null) {
                    instance = new AppCore();
                }
            }
        }
        return instance;
    }

    private CrashHandler crashHandler;

    /**
     * isDxyBaseCrashHandler is a Boolean that is unboxed at the if, so passing null throws
     * NullPointerException after the earlier steps have already run.
     */
    public void init(Application application, Env env, Boolean isDxyBaseCrashHandler) {

        appContext = application.getApplicationContext();
        fileProviderAuthority = application.getPackageName() + ".dxycore.fileProvider";
        AppCore.env = env;

        // monitorHandler stays null until this runs, so getMonitorHandler returns null before
        // init.
        startBuriedThread();

        syncServerTime();

        AppMonitor.getInstance().init(application);

        if(isDxyBaseCrashHandler){
            installCrashHandler();
        }
    }

    private EventHandler monitorHandler;

    private void startBuriedThread() {
        HandlerThread monitorThread = new HandlerThread("buried");
        monitorThread.start();
        monitorHandler = new EventHandler(monitorThread.getLooper());
    }

    private void installCrashHandler() {
        // A second call reuses the existing handler but still registers it again as the default
        // handler.
        if (crashHandler == null) {
            crashHandler = new CrashHandler(appContext, getMonitorLogDir());
        }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * True only for ENV_DEV and ENV_TEST; pre-release counts as non-test, like production.
     */
    public boolean isTestEnv() {
        return env != Env.ENV_PRD && env != Env.ENV_PRE;
    }

    public enum Env {
        ENV_PRD(0),
        ENV_DEV(1),
        ENV_TEST(2),
        ENV_PRE(3);

        private int value;

        Env(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * Any unknown number falls back to production, e.g. valueOf(9) returns ENV_PRD.
         */
        public static Env valueOf(int value) {
            switch (value) {
                case 0:
                    return ENV_PRD;
                case 1:
                    return ENV_DEV;
                case 2:
                    return ENV_TEST;
                case 3:
                    return ENV_PRE;
                default:
                    return ENV_PRD;
            }
        }
    }

    public String getDeviceId() {
        return DeviceInfoUtil.getAppId(appContext);
    }

    public String getChannel() {
        return DeviceInfo.getUserAgent(appContext);
    }

    public String getAppVersionName() {

        return DeviceInfo.getVersionName(appContext);
    }

    public int getAppVersionCode() {
        return DeviceInfo.getVersionCode(appContext);
    }

    public String getOsVersion() {
        return DeviceInfoUtil.getIdentifier(appContext);
    }

    public String getDeviceModel() {
        return DeviceInfoUtil.getDeviceId(appContext);
    }

    public String getSerialNumber() {
        return DeviceInfoUtil.getUserName(appContext);
    }

    public String getUuid() {
        return DeviceInfoUtil.getEncodedSessionId(appContext);
    }

    public EventHandler getMonitorHandler() {
        return monitorHandler;
    }

    /**
     * 获取埋点日志存放位置，没有则自动创建
     */
    public String getMonitorLogDir() {
        // Uses the first entry of the external cache directories. The mkdirs result is ignored, so
        // the path is returned even if creation failed.
        String logPath = ContextCompat.getExternalCacheDirs(appContext)[0].getPath() + "/monitor_log/log";
        File logDir = new File(logPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logPath;
    }

    /**
     * 获取打包压缩位置，没有则自动创建
     */
    public String getMonitorZipDir() {
        // Sibling of the log directory under the same monitor_log folder, built the same way.
        String zipPath = ContextCompat.getExternalCacheDirs(appContext)[0].getPath() + "/monitor_log/zip";
        File logDir = new File(zipPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return zipPath;
    }

    /**
     * Server time minus elapsed realtime at receipt. Adding it to a later elapsedRealtime gives
     * server time that is unaffected by changes to the device clock.
     */
    private long serverTimeOffset;
    private boolean serverTimeSynced;

    private void syncServerTime() {
        // Errors are swallowed, so serverTimeSynced stays false and the next getServerTimeMillis
        // call retries.
        ApiServiceManager.getInstance().getBbsApiService().getServerTimestamp()
                .subscribeOn(RxSchedulers.background())
                .observeOn(RxSchedulers.background())
                .subscribe(this::applyServerTime, error -> { });
    }

    private void applyServerTime(ServerTimeBean bean) throws Exception {
        if (bean != null && bean.getResults() != null) {
            // Example: the server reports 1,000,000 and elapsedRealtime is 400, so the offset is
            // 999,600; at elapsed 1,400 the clock returns 1,001,000.
            serverTimeOffset = bean.getResults().getItem() - SystemClock.elapsedRealtime();
            serverTimeSynced = true;
        }
    }

    /**
     * Each call made before the first successful response starts another request, so several may
     * be in flight at once.
     */
    public synchronized long getServerTimeMillis() {
        if (!serverTimeSynced) {
            syncServerTime();
            return System.currentTimeMillis();
        } else {
            return SystemClock.elapsedRealtime() + serverTimeOffset;
        }
    }

    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }
}
