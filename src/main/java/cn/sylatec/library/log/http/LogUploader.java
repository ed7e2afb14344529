/*
 * Sends analytics records to a collection endpoint and keeps failed batches on disk for a later
 * retry. uploadMaps serializes and encrypts a list of maps, then uploadEncryptedJson posts it. If
 * the server rejects the batch or the request fails, it writes the payload to a local statistics
 * file. uploadLocalFiles later walks that statistics directory, posts each non-empty file and
 * deletes it once the reply reports success. Both paths share one lazily built Retrofit instance
 * whose host and OkHttp interceptors are fixed when it is first created.
 */
package cn.sylatec.library.log.http;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import config.HostOverride;

import cn.sylatec.library.log.model.UploadResponseBean;

import app.analytics.Analytics;

import app.common.AesEncryptor;
import app.common.DeviceUtil;
import app.common.GsonUtil;
import app.common.StatFileUtil;

import app.device.info.DeviceInfo;
import app.device.info.SessionManager;

import sso.interceptor.AuthInterceptor;
import sso.interceptor.CommonHeaderInterceptor;
import app.interceptor.HeaderInterceptor;

import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import io.reactivex.disposables.Disposable;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 功能：网络上传数据
 */
public class LogUploader {

    private Retrofit retrofit;
    private static LogUploader instance;

    /**
     * 使用单例模式
     */
    private static LogUploader getInstance(Context context) {
        // Double-checked creation: the outer check skips locking once the instance is built, and
        // the inner one stops two threads that both saw null from building it twice.
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    Context ctx = context;
                    // An Activity is swapped for its application context so the long-lived
                    // singleton does not hold the Activity; other context types are kept as given.
                    if (context instanceof Activity) {
                        ctx = context.getApplicationContext();
                    }
                    instance = new LogUploader(ctx);
                }
            }
        }
        return instance;
    }

    private LogUploader(Context context) {

        OkHttpClient client = createClient(context);

        String url;
        // Once Analytics is initialized, its environment decides the host. Before that, a
        // debuggable build decides it. The URL is fixed when the singleton is first built.
        if (Analytics.isInitialized()) {
            url = Analytics.isDevEnvironment() ? "https://analytics-dev.example/" : "https://analytics.example/";
        } else {
            url = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "https://analytics-dev.example/" : "https://analytics.example/";
        }

        // RxJava2CallAdapterFactory.create() gives observables that run the HTTP call on whatever
        // thread subscribes, which is why callers add subscribeOn(Schedulers.io()).
        retrofit = new Retrofit.Builder()
                .baseUrl(HostOverride.apply(url))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Interceptors run in the order added, so the anonymous one added last sees the request as the
     * three before it left it. Because header() replaces rather than appends, its values win for
     * those names.
     */
    private OkHttpClient createClient(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        CommonHeaderInterceptor commonHeaderInterceptor = new CommonHeaderInterceptor(context);
        builder.addInterceptor(commonHeaderInterceptor);

        HeaderInterceptor interceptor = new HeaderInterceptor();
        builder.addInterceptor(interceptor);

        AuthInterceptor authInterceptor = new AuthInterceptor(context);
        builder.addInterceptor(authInterceptor);

        Interceptor log = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // Session id, device name and SDK version go on every request; the user header is
                // added only while logged in.
                builder.header("app-session-id", SessionManager.getInstance().getSessionId())
                        .header("app-mt", DeviceInfo.getDeviceName())
                        .header("da-sdk-version", "2.3");

                if (DeviceInfoUtil.isLoggedIn(context)) {
                    builder.header("app-v-user", DeviceInfoUtil.getEncodedSessionId(context));
                }

                // The original method and body are carried over to the rebuilt request, so POST
                // form bodies reach the server unchanged.
                builder.method(request.method(), request.body());
                return chain.proceed(builder.build());
            }
        };
        builder.addInterceptor(log);

        return builder.build();
    }

    /**
     * 获取 service
     */
    private HttpService getHttpService() {
        return createService(HttpService.class);
    }

    /**
     * 获取 service
     */
    public <T> T createService(Class<T> service) {
        // Every service shares the singleton's base URL, client and converters.
        return retrofit.create(service);
    }

    /**
     * 功能：上传本地缓存的统计文件，上传成功后删除文件
     */
    public static void uploadLocalFiles(final Context context) {
        // Without a context there is nowhere to find the statistics directory, so nothing is
        // scheduled.
        if (context == null) {
            DeviceUtil.logInfo("uploadLocalFile: context is null");
            return;
        }

        // All stages run on one io thread, because subscribeOn moves the subscription there and
        // the Retrofit observables are synchronous, so files upload one after another.
        Observable.just(context)
                .map(new Function<Context, File>() {
                    @Override
                    public File apply(Context context) throws Exception {
                        return getStatisticsDir(context);
                    }

                    public File getStatisticsDir(Context context) {
                        return StatFileUtil.getStatisticsDir(context);
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File targetDir) {
                        // listFiles() returns null when the path is not a readable directory. Both
                        // null and an empty listing end the stream here without an upload.
                        File[] files = targetDir.listFiles();
                        if (files == null || files.length <= 0) {
                            DeviceUtil.logInfo("uploadLocalFile: uploadLocalFile is empty ");
                            return false;
                        }
                        return true;
                    }
                })
                .flatMap(new Function<File, Observable<File>>() {
                    @Override
                    public Observable<File> apply(File targetDir) throws Exception {
                        return toFileObservable(targetDir);
                    }

                    public Observable<File> toFileObservable(File targetDir) {
                        // The directory is listed again, so the emitted files are those present
                        // now, and each one is handled as a separate item.
                        File[] files = targetDir.listFiles();
                        return Observable.fromArray(files);
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) {
                        // Zero-length files are deleted because they carry nothing to send;
                        // missing ones are only skipped.
                        if (file != null && file.exists()) {
                            if (file.length() > 0) {
                                return true;
                            }
                            DeviceUtil.logInfo("uploadLocalFile:  file is empty ");
                            file.delete();
                            return false;
                        }
                        DeviceUtil.logInfo("uploadLocalFile:  file is not exists ");
                        return false;
                    }
                })
                .flatMap(new Function<File, Observable<UploadResponseBean>>() {
                    @Override
                    public Observable<UploadResponseBean> apply(File file) throws Exception {
                        return uploadFile(file);
                    }

                    public Observable<UploadResponseBean> uploadFile(File file) {
                        // The file content is sent unchanged in the ls field, the same field
                        // uploadEncryptedJson uses for the payload it saves on failure. sid
                        // carries the session id and sign carries the device unique id.
                        String json = StatFileUtil.readStatisticsFile(context, file);
                        // Zipping the single reply with Observable.just(file) pairs each response
                        // with the file it came from, so onNext can delete the right one.
                        return Observable.zip(
                                LogUploader.getInstance(context)
                                        .getHttpService()
                                        .uploadJson(3,
                                                json,
                                                SessionManager.getInstance().getSessionId(),
                                                DeviceUtil.getDeviceUniqueId(context)
                                        ), Observable.just(file), new BiFunction<UploadResponseBean, File, UploadResponseBean>() {
                                    @Override
                                    public UploadResponseBean apply(UploadResponseBean uploadResponseBean, File file) throws Exception {
                                        return attachFile(uploadResponseBean, file);
                                    }

                                    public UploadResponseBean attachFile(UploadResponseBean uploadResponseBean, File file) {
                                        // The reply object is changed in place to carry the file,
                                        // which handleResult reads back.
                                        uploadResponseBean.file = file;
                                        return uploadResponseBean;
                                    }
                                });
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<UploadResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadResponseBean uploadResponseBean) {
                        handleResult(uploadResponseBean);
                    }

                    public void handleResult(UploadResponseBean bean) {
                        DeviceUtil.logInfo("uploadLocalFile: onNext");
                        // A file is deleted only on a reported success. On success=false it stays
                        // in the directory and is sent again by the next call.
                        if (bean.success) {
                            if (bean.file != null) {
                                bean.file.delete();
                            }
                            DeviceUtil.logInfo("上传成功");
                        } else {
                            DeviceUtil.logInfo("上传失败：" + bean.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error from any upload ends the whole stream, so files not yet reached
                        // are left for a later run; nothing is deleted here.
                        DeviceUtil.logInfo("uploadLocalFile: onError " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 功能：json 格式上传数据；并对数据进行加密
     */
    public static void uploadMaps(final Context context, List<Map<String, Object>> list) {
        if (context == null) {
            DeviceUtil.logInfo("upload: context is null");
            return;
        }
        // Null or empty input returns before serializing, so no request and no local file is
        // produced.
        if (list == null || list.isEmpty()) {
            DeviceUtil.logInfo("upload: list is null");
            return;
        }
        // 加密
        String raw = GsonUtil.toJson2(list);
        // The encrypted string is what gets posted and, on failure, stored. If it comes back
        // empty, uploadEncryptedJson logs and drops the batch.
        String encrypt = AesEncryptor.encrypt(raw);

        // 上传数据
        uploadEncryptedJson(context, encrypt);
    }

    private static void uploadEncryptedJson(final Context context, final String json) {
        if (context == null) {
            DeviceUtil.logInfo("uploadEncryptJson: context is null");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            DeviceUtil.logInfo("uploadEncryptJson: json is null");
            return;
        }

        // No observeOn is set, so onNext and onError run on the io thread and the fallback file
        // write stays off the main thread.
        getInstance(context)
                .getHttpService()
                .uploadJson(3,
                        json,
                        SessionManager.getInstance().getSessionId(),
                        DeviceUtil.getDeviceUniqueId(context)
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<UploadResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadResponseBean responseBean) {
                        handleResult(responseBean);
                    }

                    public void handleResult(UploadResponseBean responseBean) {
                        DeviceUtil.logInfo("uploadEncryptJson:onNext");
                        if (responseBean.success) {
                            DeviceUtil.logInfo("uploadEncryptJson upload success");
                        } else {
                            // A rejected batch is saved as the same encrypted string, so
                            // uploadLocalFiles can resend it later without encrypting it again.
                            DeviceUtil.logInfo("uploadEncryptJson upload fail:" + responseBean.msg);
                            // 写入本地
                            StatFileUtil.writeStatisticsFile(context, json);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures also save the batch, so nothing is lost when
                        // the device is offline.
                        DeviceUtil.logInfo("uploadEncryptJson:onError " + e.getMessage());
                        // 写入本地
                        StatFileUtil.writeStatisticsFile(context, json);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
