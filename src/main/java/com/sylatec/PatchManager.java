/*
 * Fetches patch metadata over HTTP, downloads the patch file and hands it to Tinker for
 * installation. install() must run first: it stores the info URL and initialises AppLifecycle,
 * which the lazily built singleton's constructor reads. tryPatch() asks the server for patch info
 * with the app code and version, keeps a response only if its MD5 differs from the MD5 stored in
 * PatchSpManager, then downloads the file to the cache directory. When the file's MD5 matches the
 * expected one, the MD5 is saved and the path goes to TinkerInstaller, and a BI event records
 * success or failure.
 */
package com.sylatec;

import config.HostOverride;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import cn.sylatec.library.dxycore.utils.ChannelUtil;

import com.sylatec.tinker.AppInfoUtil;
import com.sylatec.tinker.TinkerLogImpl;

import bi.BiReporter;

import cn.sylatec.idxyer.util.ToastUtil;

import lifecycle.AppLifecycle;

import hotfix.PatchSpManager;

import rx.Observable;
import rx.Subscriber;

import rx.functions.Action0;
import rx.functions.Func1;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PatchManager {
    private static final String TAG = "PatchManager";
    /**
     * Fixed name of the single patch file in the cache directory; every download overwrites it,
     * and the same path is passed to Tinker.
     */
    private static final String KEY_PATCH_FILE = "patch.so";
    /**
     * Holds the download-enabled flag checked by tryPatch and the MD5 of the last patch accepted,
     * which getPatchInfo compares against.
     */
    private final PatchSpManager mSpManager;

    public final Context mAppContext;
    private final PatchService mPatchService;
    /**
     * Static and set only by install(), so install must run before tryPatch or the request is
     * built without this URL.
     */
    private static String sPatchInfoUrl;
    private final OkHttpClient mClient;
    /**
     * Read once, through HostOverride.apply, when the singleton is constructed; assigning it
     * afterwards does not change the Retrofit base URL already in use. Retrofit resolves a
     * relative sPatchInfoUrl against this base.
     */
    public static String BASE_URL = "https://patch.example";

    /**
     * Reads the application from AppLifecycle, so the first get() must come after install() has
     * called AppLifecycle.init.
     */
    private PatchManager() {
        Application application = AppLifecycle.getApplicationLike().getApplication();
        // Uses the application itself when getApplicationContext() returns null.
        mAppContext = application.getApplicationContext() != null ? application.getApplicationContext() :
                application;
        mSpManager = PatchSpManager.getInstance(mAppContext);
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(HostOverride.apply(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mPatchService = mRetrofit.create(PatchService.class);
        mClient = new OkHttpClient();
    }

    /**
     * INSTANCE is created when InstanceHolder is first initialised, that is on the first get();
     * JVM class initialisation makes this happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static PatchManager INSTANCE = new PatchManager();

        static PatchManager getInstance() {
            return INSTANCE;
        }
    }

    public static PatchManager get() {
        return InstanceHolder.getInstance();
    }

    /**
     * Calls install before get(): get() builds the singleton, and its constructor needs the
     * ApplicationLike that install registers.
     */
    public static void installAndTryPatch(
            ApplicationLike appLike,
            String url
    ) {
        PatchManager.install(appLike, url);
        PatchManager.get().tryPatch();
    }

    public static void install(ApplicationLike tinkerApplicationLike, String patchInfoUrl) {
        PatchManager.sPatchInfoUrl = patchInfoUrl;
        AppLifecycle.init(tinkerApplicationLike);
        AppLifecycle.initChannelValue();
        AppLifecycle.setTinkerApplicationStatus(true);

        TinkerInstaller.setLogIml(new TinkerLogImpl());
        AppLifecycle.initExitApp(tinkerApplicationLike);

        Tinker.with(tinkerApplicationLike.getApplication());
    }

    /**
     * 尝试补丁
     */
    public void tryPatch() {
        // Does nothing unless downloading is enabled in PatchSpManager.
        if (mSpManager.isPatchDownloadEnabled()) {
            BiReporter.init(AppLifecycle.getApplicationLike().getApplication());
            getPatchInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ToastUtil.show("获取补丁包信息");
                        }
                    })
                    .subscribe(new Subscriber<PatchInfoBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(PatchInfoBean patchInfo) {
                            Log.d(TAG, "call() called with: patchInfo = [" + patchInfo.getPatchInfo() + "]");
                            Log.d(TAG, "call() called with: getPatchUrl = [" + patchInfo.getPatchInfo().getPatchUrl() + "]");
                            Log.d(TAG, "call() called with: getPatchMd5 = [" + patchInfo.getPatchInfo().getPatchMd5() +
                                    "]");
                            //如果补丁有效则去下载补丁并运行补丁
                            if (patchInfo != null &&
                                    !TextUtils.isEmpty(patchInfo.getPatchInfo().getPatchUrl()) &&
                                    !TextUtils.isEmpty(patchInfo.getPatchInfo().getPatchMd5())) {
                                downloadPatch(patchInfo.getPatchInfo().getPatchMd5(), patchInfo.getPatchInfo().getPatchUrl());
                            }
                        }
                    });

        }
    }

    /**
     * 从网络获取补丁包信息
     */
    private Observable<PatchInfoBean> getPatchInfo() {
        // Sends appCode and appVersion as query parameters. The filter drops any response whose
        // MD5 equals the stored one: if the stored MD5 is "abc" and the server returns "abc",
        // onNext in tryPatch never runs, so the same patch is not downloaded again.
        return mPatchService.getPatchInfo(sPatchInfoUrl,
                String.valueOf(AppInfoUtil.getAppCode(mAppContext)),
                String.valueOf(AppInfoUtil.getAppVersion(mAppContext))
        ).filter(new Func1<PatchInfoBean, Boolean>() {
            @Override
            public Boolean call(PatchInfoBean patchInfo) {
                Log.d(TAG, "call() called with: patchInfo = [" + patchInfo + "]");
                Log.d(TAG, "call() called with: patchInfo = [" + patchInfo.getPatchInfo() + "]");
                Log.d(TAG, "call() called with: getPatchUrl = [" + patchInfo.getPatchInfo().getPatchUrl() + "]");
                Log.d(TAG, "call() called with: getPatchMd5 = [" + patchInfo.getPatchInfo().getPatchMd5() +
                        "]");

                //如果获取到的patchMD5和当前运行MD5不一致,则是有效补丁
                return !mSpManager.getPatchMd5().equals(patchInfo.getPatchInfo().getPatchMd5());
            }
        });
    }

    /**
     * 从下载patch文件
     */
    private void downloadPatch(final String patchMd5, String downloadUrl) {
        Log.d(TAG, "call() called with: getPatchUrl = [" + patchMd5 + "]");
        Log.d(TAG, "call() called with: getPatchMd5 = [" + downloadUrl + "]");
        // The expected MD5 rides along as the request tag; the callback reads it from the captured
        // patchMd5 instead.
        final Request request = new Request.Builder()
                .get()
                .url(downloadUrl)
                .tag(patchMd5)
                .build();

        // enqueue runs asynchronously, and the callback runs off the caller's thread.
        mClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ToastUtil.show("下载补丁包");
                        //把补丁包存放到相应位置
                        File file = new File(mAppContext.getCacheDir(), KEY_PATCH_FILE);
                        SharePatchFileUtil.safeDeleteFile(file);
                        BufferedSink sink = null;
                        try {
                            sink = Okio.buffer(Okio.sink(file));
                            // The sink is closed before hashing so every buffered byte is on disk
                            // when the MD5 is computed.
                            sink.writeAll(response.body().source());
                            sink.close();
                            Log.d(TAG, "onResponse() returned: sinksuccess");
                            boolean md5Success = patchMd5.equals(SharePatchFileUtil.getMD5(file));
                            if (md5Success) {
                                ToastUtil.show("下载补丁包成功");
                                // The MD5 is saved before Tinker gets the file, so later tryPatch
                                // calls skip this patch even if Tinker's own install fails.
                                mSpManager.setPatchMd5(patchMd5);
                                TinkerInstaller.onReceiveUpgradePatch(mAppContext,
                                        mAppContext.getCacheDir() + "/" + KEY_PATCH_FILE);
                                rBiEvent("app_e_patch_download_succ");
                            } else {
                                // On a mismatch the file is deleted and a failure event is sent;
                                // nothing goes to Tinker.
                                ToastUtil.show(12);
                                SharePatchFileUtil.safeDeleteFile(file);
                                rBiEvent("app_e_patch_download_fail");
                            }
                        } catch (IOException e) {
                            //防止异常时的补丁包不能删除
                            SharePatchFileUtil.safeDeleteFile(file);
                        } finally {
                            // Closes the sink when an exception skipped the close above; on the
                            // normal path it runs again after the sink was already closed.
                            SharePatchFileUtil.closeQuietly(sink);
                        }

                    }
                });
    }

    /**
     * Sends a BI event with channel values mc and ac plus the event id; it does nothing when
     * mAppContext is null.
     */
    private void rBiEvent(String eid) {
        if (mAppContext != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("mc", ChannelUtil.getMc(mAppContext));
            map.put("ac", ChannelUtil.getAc(mAppContext));
            map.put("eid", eid);
            BiReporter.onEvent(mAppContext, map);
        }
    }

    public static void exitApp(Context context) {
        AppInfoUtil.exitApp(context);
    }
}
