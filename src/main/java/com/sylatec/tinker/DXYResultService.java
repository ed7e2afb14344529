/*
 * Handles Tinker's patch result. It kills the patch process and posts a toast to the main thread.
 * On success it deletes the raw patch file, and when checkIfNeedKill(result) is true it reports
 * success and registers a receiver that kills the app process on screen-off or on the
 * "XK.UserExitApp" broadcast. On failure it reports a failure event.
 */
package com.sylatec.tinker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import cn.sylatec.library.dxycore.utils.ChannelUtil;

import com.sylatec.PatchManager;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import bi.BiReporter;

import cn.sylatec.idxyer.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DXYResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is only logged; nothing is deleted, reported or restarted.
        if (result == null) {
            TinkerLog.e("Tinker.DXYResultService", "DXYResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.DXYResultService", "DXYResultService receive result: %s", result.toString());

        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        // The toast is posted to the main looper so it is shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(result.isSuccess);
                if (result.isSuccess) {
                    TinkerLog.e("Tinker.DXYResultService", "patch success, please restart process");
                } else {
                    TinkerLog.e("Tinker.DXYResultService", "patch fail, please check reason");
                }
            }
        });

        if (result.isSuccess) {
            // The raw patch file is deleted only after a successful patch.
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            //not like TinkerResultService, I want to restart just when I am at background!
            if (checkIfNeedKill(result)) {//是否杀死进程
                reportEvent("app_e_patch_load_succ");
                //后台的时候重启
                registerScreenReceiver(getApplicationContext());

            } else {
                TinkerLog.i("Tinker.DXYResultService", "I have already install the newly patch version!");
            }
        } else {
            reportEvent("app_e_patch_load_fail");
            TinkerLog.i("Tinker.DXYResultService", "I have already install the newly patch version!");
        }
    }

    private void reportEvent(String eid) {
        // Takes the context from the PatchManager singleton; if the singleton is not built yet,
        // get() builds it here.
        Context appContext = PatchManager.get().mAppContext;
        if (appContext != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("mc", ChannelUtil.getMc(appContext));
            map.put("ac", ChannelUtil.getAc(appContext));
            map.put("eid", eid);
            BiReporter.onEvent(appContext, map);
        }
    }


    /**
     * Registers a new ScreenReceiver on the given context; it stays registered until one of the
     * two actions arrives.
     */
    private void registerScreenReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("XK.UserExitApp");
        context.registerReceiver(new ScreenReceiver(), intentFilter);
    }

    class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives "", which matches neither action, so the receiver stays
            // registered.
            String action = intent == null ? "" : intent.getAction();
            TinkerLog.i("Tinker.DXYResultService", "ScreenReceiver action [%s] ", action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) { //屏幕关闭的时候重启
                // Unregisters before exiting so this receiver instance is removed before the
                // process is killed.
                context.unregisterReceiver(this);
                exitProcess();
            }
            if ("XK.UserExitApp".equals(action)) { // 用户主动退出App的时候
                context.unregisterReceiver(this);
                exitProcess();

            }
        }
    }

    private void exitProcess() {
        TinkerLog.i("Tinker.DXYResultService", "app is background now, i can kill quietly");
        // Kills the current process, then calls System.exit(0).
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
