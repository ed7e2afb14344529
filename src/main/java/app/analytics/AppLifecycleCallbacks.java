/*
 * Counts activities that are started but not yet stopped, to tell when the app comes to the
 * foreground or goes to the background. The first start uploads local log files. The last stop
 * flushes cached events and then uploads local files.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.common.DeviceUtil;
import cn.sylatec.library.log.http.LogUploader;

/**
 * Activity周期回调
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities; zero means no activity is visible.
     */
    private int activityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Checked before the increment, so only the change from 0 to 1 triggers an upload, not
        // each later start.
        if (activityCount == 0) { //前台应用
            DeviceUtil.logInfo("AppLifecycle app into foreground ");
            Context context = activity.getApplicationContext();
            LogUploader.uploadLocalFiles(context);
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // The decrement comes first, so the check sees the count after this activity has stopped.
        activityCount--;
        if (activityCount == 0) { //应用切换到后台
            DeviceUtil.logInfo("AppLifecycle app into background ");
            Context context = activity.getApplicationContext();
            EventCache.flushEvents(context);
            LogUploader.uploadLocalFiles(context);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
