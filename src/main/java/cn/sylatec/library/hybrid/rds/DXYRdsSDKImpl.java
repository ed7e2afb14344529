/*
 * Implements the resource-package client. It asks the server for a patch or for a list of test
 * packages, downloads a package and its signature together, verifies and unpacks them, and saves
 * the outcome in an RdsConfigBean. Every method shares mRdsConfigBean, so the update, test,
 * default-version and lookup paths all see each other's changes. getHtmlFile reads the flags that
 * the other methods write to choose between the test folder, the downloaded resources and the app
 * assets. DXYRdsSDKBuilder fills the fields, and it must do so before any method here is called.
 */
package cn.sylatec.library.hybrid.rds;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sylatec.library.hybrid.model.ResPatchBean;
import cn.sylatec.library.hybrid.model.ResPatchResultBean;
import cn.sylatec.library.hybrid.model.ResRequestBean;
import cn.sylatec.library.hybrid.model.ResTestBean;
import cn.sylatec.library.hybrid.model.ResTestResultBean;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.BiFunction;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DXYRdsSDKImpl implements DXYRdsSDK {
    public static final String TAG = "DXYRdsSDKImpl";
    /**
     * These fields are package-private so that DXYRdsSDKBuilder, in the same package, can assign
     * them; they stay null until it does.
     */
    String mProjectId;
    Context mContext;
    RdsFilePathConfig mRdsFilePathConfig;
    RdsConfigBean mRdsConfigBean;
    /**
     * Created together with the object, so unlike the fields above it exists even on an instance
     * the builder returned early.
     */
    RdsApiService mRdsApiService = new RdsApiService();

    /**
     * 下载正常的资源包
     */
    @Override
    public void checkUpdate() {
        // Leaves test mode and saves that right away, so getHtmlFile stops serving the test folder
        // even before the server replies.
        mRdsConfigBean.setTest(false);
        RdsConfigUtil.setRdsConfig(mContext, this.mProjectId, mRdsConfigBean);
        // 请求RDS资源更新
        ResRequestBean resBody = mRdsApiService.getResBody(mContext, mRdsConfigBean);
        // enqueue sends the request asynchronously; the callbacks below run after the reply, which
        // Retrofit delivers on the main thread on Android by default.
        mRdsApiService.getApiService(mContext).getResPatch(resBody, this.mProjectId).enqueue(new Callback<ResPatchBean>() {
            @Override
            public void onResponse(Call<ResPatchBean> call, Response<ResPatchBean> response) {
                // A non-2xx HTTP reply ends the check silently, with no retry.
                if (!response.isSuccessful()) {
                    return;
                }
                ResPatchBean resPatchBean = response.body();
                // result is read only when the body exists and its own status field is 200.
                if (resPatchBean != null && resPatchBean.status == 200) {
                    ResPatchResultBean result = resPatchBean.result;
                    // 与当前的资源包版本号进行比较
                    int hybrid_version_app = mRdsConfigBean.getHybrid_version_app();
                    int hybrid_version_sdcard = mRdsConfigBean.getHybrid_version_sdcard();
                    int resource_version = result.resource_version;
                    Log.d(TAG, "rds mProjectId = " + mProjectId + " app中资源版本: " + hybrid_version_app + " sdcard资源版本:" + hybrid_version_sdcard + " , 服务端资源包的版本号: " + resource_version);
                    // An update happens only when the server version is greater than both local
                    // versions. Example: app 5, sdcard 7, server 6 gives 6 <= 7, so nothing is
                    // downloaded; server 8 passes both checks and starts a download.
                    if (resource_version <= hybrid_version_app || resource_version <= hybrid_version_sdcard) {
                        Log.d(TAG, "无需更新资源包");
                    } else {
                        // Both the package URL and the signature URL are required, because
                        // downloadFile fetches the two together and verifies one against the
                        // other.
                        if (!TextUtils.isEmpty(result.patch_url) && !TextUtils.isEmpty(result.sign_url)) {
                            // 下载资源包
                            downloadFile(mContext, result);
                        } else {
                            Log.d(TAG, "空地址 patch_url = " + result.patch_url + " sign_url = " + result.sign_url);
                        }
                    }


                }
            }

            @Override
            public void onFailure(Call<ResPatchBean> call, Throwable t) {
                // A network failure is only printed; the configuration stays unchanged.
                t.printStackTrace();
            }
        });
    }


    @Override
    public void checkTestUpdate(final Activity activity) {
        // Fetches the list of published test packages; unlike checkUpdate, this path does not
        // change the stored configuration.
        mRdsApiService.getApiService(mContext).getResTest(this.mProjectId).enqueue(new Callback<ResTestBean>() {
            @Override
            public void onResponse(Call<ResTestBean> call, Response<ResTestBean> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                ResTestBean resTestBean = response.body();
                if (resTestBean != null && resTestBean.status == 200) {
                    ArrayList<ResTestResultBean> result = resTestBean.result;
                    if (result != null && result.size() > 0) {
                        // Skips showing the list if the Activity started finishing while the
                        // request was in flight.
                        if (!activity.isFinishing()) {
                            // The fragment receives this SDK instance together with the entries,
                            // and the Activity's simple class name serves as the fragment tag.
                            RdsTestResListFragment.newInstance(result, DXYRdsSDKImpl.this).show(activity.getFragmentManager(), activity.getClass().getSimpleName());
                        }
                    } else {
                        // This message appears only for a 200 body whose list is null or empty; a
                        // body with a non-200 status shows nothing.
                        Toast.makeText(mContext, "没有发布的测试资源包", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResTestBean> call, Throwable t) {
                Toast.makeText(mContext, "获取测试包出现异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void getTestPackage(final String testId) {
        // Works on a clone, so the request can declare test mode and this test id without touching
        // the stored configuration; mRdsConfigBean switches to test mode only after
        // downloadTestFile succeeds.
        RdsConfigBean rdsConfigBeanClone = (RdsConfigBean) mRdsConfigBean.clone();
        rdsConfigBeanClone.setTest(true).setHybrid_test_id(testId);
        ResRequestBean resBody = mRdsApiService.getResBody(mContext, rdsConfigBeanClone);
        mRdsApiService.getApiService(mContext).getResPatch(resBody, mProjectId)
                .enqueue(new Callback<ResPatchBean>() {
                    @Override
                    public void onResponse(Call<ResPatchBean> call, Response<ResPatchBean> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        ResPatchBean resPatchBean = response.body();
                        if (resPatchBean != null && resPatchBean.status == 200) {
                            ResPatchResultBean result = resPatchBean.result;

                            // Unlike checkUpdate, no version comparison is made here: any returned
                            // test package with both URLs is downloaded.
                            if (!TextUtils.isEmpty(result.patch_url) && !TextUtils.isEmpty(result.sign_url)) {
                                // 下载测试包
                                downloadTestFile(mContext, testId, result);
                            } else {
                                Toast.makeText(mContext, "测试资源包下载地址为空!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResPatchBean> call, Throwable t) {
                        Toast.makeText(mContext, "获取测试资源包出现异常!", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * 下载并更新资源包
     *
     * @param context 上下文
     * @param result  资源信息
     */
    private void downloadFile(Context context, ResPatchResultBean result) {
        final String signUrl = result.sign_url;
        final String resUrl = result.patch_url;
        // complete: 完整包  portion: 增量包
        final String type = result.type;
        // 服务端资源包版本号
        final int resource_version = result.resource_version;


        // Each call only builds a cold Observable; nothing is requested until the zip below is
        // subscribed.
        Observable<ResponseBody> sign_observable = mRdsApiService.getApiService(context).downloadFile(signUrl);
        Observable<ResponseBody> res_observable = mRdsApiService.getApiService(context).downloadFile(resUrl);

        // zip waits for both downloads and calls apply once with both bodies; if either download
        // errors, apply is skipped and onError runs instead. subscribeOn(io) keeps downloading,
        // writing and unpacking off the main thread, and observeOn returns the Boolean result to
        // the main thread.
        Observable.zip(sign_observable, res_observable, new BiFunction<ResponseBody, ResponseBody, Boolean>() {
            @Override
            public Boolean apply(ResponseBody resSignBody, ResponseBody resPatchBody) {

                File hybrid_zip_sign = mRdsFilePathConfig.getDownloadPath_hybrid_zip_sign();
                File hybrid_zip = mRdsFilePathConfig.getDownloadPath_hybrid_zip();

                // 将数据写入文件中
                boolean isResSignSuccess = RdsFileUtils.writeFileToDisk(resSignBody, hybrid_zip_sign);
                boolean isResSuccess = RdsFileUtils.writeFileToDisk(resPatchBody, hybrid_zip);

                boolean operateResult = false;

                // The signature is checked and the package unpacked only when both bodies were
                // written to disk; otherwise operateResult stays false, and that false still
                // reaches onNext.
                if (isResSignSuccess && isResSuccess) {

                    boolean isResSignVerifySuccess = RdsSignManager.verifyFileSign(context, hybrid_zip_sign, hybrid_zip);
                    if (isResSignVerifySuccess) {
                        // type decides how the archive is applied. A complete package goes into
                        // the resource folder; a portion package is handed over together with the
                        // root folder name, the resource folder and a temp folder. Any other type
                        // leaves operateResult false.
                        if ("complete".equals(type)) {
                            operateResult = RdsFileManager.operateZipCompleteFile(hybrid_zip, mRdsFilePathConfig.getHybridResourceFile());
                        } else if ("portion".equals(type)) {
                            operateResult = RdsFileManager.operateZipPortionFile(mContext, mRdsFilePathConfig.getProjectRootDirName(), hybrid_zip, mRdsFilePathConfig.getHybridResourceFile(), mRdsFilePathConfig.getHybridTmpFile());
                        }

                    } else {
                        Log.d(TAG, "资源包签名验证失败");
                    }

                } else {
                    Log.d(TAG, "资源包下载失败");
                }
                return operateResult;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean operateResult) {
                // On success, lookups switch to the downloaded copy and the new version is
                // recorded, so the next checkUpdate compares against it. On failure, the path
                // falls back to App while hybrid_version_sdcard keeps its old value; the config is
                // saved in both cases.
                if (operateResult) {
                    // 更新版本号
                    mRdsConfigBean.setHybrid_resource_path("SDCard");
                    mRdsConfigBean.setHybrid_version_sdcard(resource_version);
                    Log.d(TAG, "资源包更新成功");
                } else {
                    mRdsConfigBean.setHybrid_resource_path("App");
                    Log.d(TAG, "资源包更新失败");
                }

                // 同步更新信息
                RdsConfigUtil.setRdsConfig(mContext, mProjectId, mRdsConfigBean);
            }

            @Override
            public void onError(Throwable e) {
                // A failed download or an exception thrown in apply ends up here, and in that case
                // the config is neither changed nor saved.
                Log.d(TAG, "资源包下载失败：" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 下载并更新测试包
     *
     * @param context   上下文
     * @param testId    测试包id
     * @param resResult 资源信息
     */
    private void downloadTestFile(final Context context, final String testId, ResPatchResultBean resResult) {


        final String signUrl = resResult.sign_url;
        final String resUrl = resResult.patch_url;


        Observable<ResponseBody> sign_observable = mRdsApiService.getApiService(context).downloadFile(signUrl);
        Observable<ResponseBody> res_observable = mRdsApiService.getApiService(context).downloadFile(resUrl);

        // Follows the same zip pattern as downloadFile, but writes to the test paths and unpacks
        // into the test folder, with no choice between complete and portion.
        Observable.zip(sign_observable, res_observable, new BiFunction<ResponseBody, ResponseBody, Boolean>() {
            @Override
            public Boolean apply(ResponseBody resSignBody, ResponseBody resPatchBody) {
                File hybrid_test_zip = mRdsFilePathConfig.getDownloadPath_hybrid_test_zip();
                File hybrid_test_zip_sign = mRdsFilePathConfig.getDownloadPath_hybrid_test_zip_sign();
                // 将数据写入文件中
                boolean isResPatchSuccess = RdsFileUtils.writeFileToDisk(resPatchBody, hybrid_test_zip);
                boolean isResSuccess = RdsFileUtils.writeFileToDisk(resSignBody, hybrid_test_zip_sign);
                boolean operateResult = false;
                // Both writes must succeed before the signature check; if either fails, the result
                // is false.
                if (isResPatchSuccess && isResSuccess) {
                    // 验签
                    boolean isResSignVerifySuccess = RdsSignManager.verifyFileSign(context, hybrid_test_zip_sign, hybrid_test_zip);
                    if (isResSignVerifySuccess) {
                        // 资源包处理
                        operateResult = RdsFileManager.operateTestZipFile(context, hybrid_test_zip, mRdsFilePathConfig.getHybridTestFile());
                    } else {
                        Log.d(TAG, "测试资源包签名验证失败");
                    }
                } else {
                    Log.d(TAG, "测试资源包下载失败");
                }
                return operateResult;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean operateResult) {
                if (operateResult) {
                    // Only at this point does the stored configuration enter test mode with this
                    // id, so a failed test download leaves the current resources in use.
                    mRdsConfigBean.setTest(true).setHybrid_test_id(testId);
                    RdsConfigUtil.setRdsConfig(mContext, mProjectId, mRdsConfigBean);
                    Toast.makeText(context, "新测试资源包操作完成!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "测试包解压失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable e) {
                // A download error or an exception in apply ends up here; test mode is not entered
                // and no Toast is shown.
                Log.d(TAG, "测试资源包下载失败：" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });


    }


    @Override
    public String getHtmlFile(String filePath) {
        // Test mode takes priority: the path is joined onto the test folder as given and returned
        // as a file URI, with no check that the file exists.
        if (mRdsConfigBean.isTest()) {
            return "file://" + new File(mRdsFilePathConfig.getHybridTestFile(), filePath).getAbsolutePath();
        }

        String rdsPath = mRdsConfigBean.getHybrid_resource_path();
        // In SDCard mode the downloaded copy is served only if the file exists; otherwise, and for
        // App or any other value, the method falls through to the asset path.
        if ("SDCard".equals(rdsPath)) {
            String path = filePath;
            // The '#' fragment is removed only for the existence check. Example:
            // 'index.html#/home' checks 'index.html', but the full 'index.html#/home' is passed on
            // to build the returned path.
            int i = path.indexOf("#");
            if (i != -1) {
                path = path.substring(0, i);
            }
            // 判断sdcard中是否有文件, 如果没有从assets中读取, 从app中读取的时候不需要添加
            File htmlFile = new File(mRdsFilePathConfig.getHybridResourceFile(), path);
            if (htmlFile.exists()) {
                return mRdsFilePathConfig.getHybridResourceFileString(filePath);
            } else {
                Log.e(TAG, "文件不存在 " + htmlFile.getAbsolutePath());
            }
        }
        // app中的资源, 默认为app中的资源
        return mRdsFilePathConfig.getProjectAssetFilePathString(filePath);
    }

    @Override
    public DXYRdsSDK setDefaultRdsVersion(int version) {
        // A non-forced call resets only when the version is higher than the stored app version.
        setDefaultRdsVersion(version, false);
        return this;
    }


    @Override
    public DXYRdsSDK setDefaultRdsVersion(int defaultRdsHybridVersion, boolean isForced) {
        // Example: with a stored app version of 3, passing 4 resets, while passing 3 does nothing
        // unless forced. A reset points lookups back at App and zeroes the sdcard version, so the
        // next checkUpdate compares the server version only against the new app version.
        if (defaultRdsHybridVersion > this.mRdsConfigBean.getHybrid_version_app() || isForced) {
            // 重置默认资源版本号
            this.mRdsConfigBean.setHybrid_version_app(defaultRdsHybridVersion).setHybrid_resource_path("App").setHybrid_version_sdcard(0);
            RdsConfigUtil.setRdsConfig(mContext, mProjectId, mRdsConfigBean);
        }
        return this;
    }

    @Override
    public DXYRdsSDK setNoVerify(boolean isNoVerify) {
        // Only forwards the flag to mRdsApiService, which builds the Retrofit service used by
        // every request here.
        mRdsApiService.setNoVerify(isNoVerify);
        return this;
    }

    @Override
    public String getRdsInfo() {
        // Builds a small JSON summary: test mode with its test id, or else the app version, the
        // sdcard version and the resource path.
        JSONObject rdsStatus = new JSONObject();
        // Any exception thrown by put is swallowed, so the returned string holds only the keys
        // added before it.
        try {
            boolean isTest = this.mRdsConfigBean.isTest();
            rdsStatus.put("IsTest", isTest);
            if (isTest) {
                rdsStatus.put("testId", this.mRdsConfigBean.getHybrid_test_id());
            } else {
                rdsStatus.put("appV", this.mRdsConfigBean.getHybrid_version_app());
                rdsStatus.put("sdCardV", this.mRdsConfigBean.getHybrid_version_sdcard());
                rdsStatus.put("Path", this.mRdsConfigBean.getHybrid_resource_path());
            }

        } catch (Exception e) {
            // 什么都不做
        }

        return rdsStatus.toString();
    }

}
