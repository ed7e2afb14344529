/*
 * Talks to the ad server through one lazily built Retrofit client. It downloads the ad list and
 * either saves it to AdDataStore or clears it, uploads signed statistics batches, and fires
 * click-tracking URLs. The private constructor sets up OkHttp once with timeouts and header
 * interceptors. When DeviceInfoUtil.isPhoneBound is true, it also adds full body logging and uses
 * the plain-HTTP base address. getInstance must be called first; each request method then enqueues
 * its call and returns at once. The two upload methods differ only in how they treat the reply:
 * uploadStats re-appends items on rejection, and uploadStatsAndNotify clears stored post data on
 * acceptance.
 */
package cn.sylatec.library.ad.http;

import config.HostOverride;
import android.content.Context;
import android.text.TextUtils;

import app.ad.init.AppConfig;
import app.ad.store.AdDataStore;
import cn.sylatec.library.ad.model.AdvertisementListMessage;
import cn.sylatec.library.ad.model.PostAdvertisementListBean;
import cn.sylatec.library.ad.model.PostResultBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import com.google.gson.Gson;

import sso.interceptor.CommonHeaderInterceptor;
import app.interceptor.HeaderInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdHttpManager {
    private Retrofit retrofit;
    /**
     * Created on the first getInstance call and kept in a static field from then on.
     */
    private static AdHttpManager instance;

    /**
     * fetch advertisement list from server
     */
    public void fetchAdvertisementList(final Context context) {
        HttpService service = retrofit.create(HttpService.class);
        // The encoded session id goes out as the username query parameter, next to
        // AppConfig.sysId.
        Call<AdvertisementListMessage>  call = service.getAdvertisementList(AppConfig.sysId, DeviceInfoUtil.getEncodedSessionId(context));
        call.enqueue(new Callback<AdvertisementListMessage>() {
            @Override
            public void onResponse(Call<AdvertisementListMessage> call, retrofit2.Response<AdvertisementListMessage> response) {
                if (response.isSuccessful()) {
                    AdvertisementListMessage advertisementListMessage = response.body();
                    if (advertisementListMessage != null) {
                        // Saving needs success true and a non-empty map, and size() counts map
                        // keys, not ads. A reply of success true with data {} therefore clears the
                        // stored ads. A null body or a non-2xx status leaves them unchanged.
                        if (advertisementListMessage.success && advertisementListMessage.data != null && advertisementListMessage.data.size() > 0) {
                            AdDataStore.getInstance().saveAdData(context, advertisementListMessage.data);
                        } else {
                            AdDataStore.getInstance().clearAdData(context);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdvertisementListMessage> call, Throwable t) {
                // A transport failure only prints the stack trace; stored ads stay as they were.
                t.printStackTrace();
            }
        });
    }

    /**
     * 保存广告统计数据到服务器
     */
    public void uploadStats(final Context context, final PostAdvertisementListBean postAdvertisementListBean) {
        // The items are sent as one JSON string in the items form field. appid, nonce, timestamp
        // and sign are passed through from the bean as given.
        String items = new Gson().toJson(postAdvertisementListBean.items);
        HttpService httpService = retrofit.create(HttpService.class);
        Call<PostResultBean> call = httpService.postAdvertisements(postAdvertisementListBean.getAppid(),
                postAdvertisementListBean.getNonce(), postAdvertisementListBean.getTimestamp(),
                postAdvertisementListBean.getSign(), items);
        call.enqueue(new Callback<PostResultBean>() {
            @Override
            public void onResponse(Call<PostResultBean> call, retrofit2.Response<PostResultBean> response) {
                if (response.isSuccessful()) {
                    PostResultBean postResultBean = response.body();
                    // Only an explicit success false puts the items back into the store; a 2xx
                    // reply with a null body counts as done and the items are not re-appended.
                    if (postResultBean != null && !postResultBean.success) {
                        // 失败时候，数据不清空
                        AdDataStore.getInstance().appendPostData(context, postAdvertisementListBean.items);
                    }
                } else {
                    // 失败时候，数据不清空
                    AdDataStore.getInstance().appendPostData(context, postAdvertisementListBean.items);
                }
            }

            @Override
            public void onFailure(Call<PostResultBean> call, Throwable t) {
                // Unlike a rejected or non-2xx reply, a transport failure does not re-append the
                // items; it only prints the stack trace.
                t.printStackTrace();
            }
        });
    }


    /**
     * Uses double-checked creation and stores the application context rather than the caller's.
     * Any context passed after the first successful call is ignored.
     */
    public static AdHttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdHttpManager.class) {
                if (instance == null) {
                    instance = new AdHttpManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AdHttpManager(final Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(8000, TimeUnit.MILLISECONDS);
        httpClient.connectTimeout(8000, TimeUnit.MILLISECONDS);

        // The same isPhoneBound check selects the base address below, so body logging and the
        // plain-HTTP host switch on together.
        if (DeviceInfoUtil.isPhoneBound(context)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addNetworkInterceptor(logging);
        }

        // Application interceptors run in the order added: this one, then CommonHeaderInterceptor,
        // then HeaderInterceptor. The logging interceptor is a network interceptor, so it sees the
        // headers all three added.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder builder = original.newBuilder();
                // Request customization: add request headers
                String sessionId = DeviceInfoUtil.getEncodedSessionId(context);
                // The session id is read on every request, so a change after construction is
                // picked up. The header is left out when the id is null or empty.
                if (!TextUtils.isEmpty(sessionId)) {
                    builder.header("app-username", sessionId);
                }
                // Sent on every request whether or not a session exists; header() replaces any
                // earlier value under the same name.
                builder.header("ad-app-sdk", "Android-3.0");
                builder.method(original.method(), original.body());
                Request request = builder.build();

                return chain.proceed(request);
            }
        });
        httpClient.addInterceptor(new CommonHeaderInterceptor(context));
        httpClient.addInterceptor(new HeaderInterceptor());


        // Both literals end in '/', which Retrofit requires of a base URL. The chosen one is
        // passed through HostOverride.apply before use.
        String baseUrl = DeviceInfoUtil.isPhoneBound(context) ? "http://ad-test.example/" : "https://ad.example/";

        retrofit = new Retrofit.Builder()
                .baseUrl(HostOverride.apply(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

    }

    /**
     * 保存广态点击数据
     */
    public void reportClick(String clickUrl) {
        // clickUrl goes through @Url, so an absolute URL replaces the base address. The empty
        // callbacks mean the outcome is never looked at.
        HttpService service = retrofit.create(HttpService.class);
        Call<Void>  call = service.clickAdvertisementUrl(clickUrl);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    /**
     * 数据上传到服务器成功后，清空本地数据
     */
    public void uploadStatsAndNotify(final Context context, final PostAdvertisementListBean postAdvertisementListBean) {
        String items = new Gson().toJson(postAdvertisementListBean.items);
        HttpService httpService = retrofit.create(HttpService.class);
        Call<PostResultBean> call = httpService.postAdvertisements(postAdvertisementListBean.getAppid(),
                postAdvertisementListBean.getNonce(), postAdvertisementListBean.getTimestamp(),
                postAdvertisementListBean.getSign(), items);
        call.enqueue(new Callback<PostResultBean>() {
            @Override
            public void onResponse(Call<PostResultBean> call, retrofit2.Response<PostResultBean> response) {
                if (response.isSuccessful()) {
                    PostResultBean postResultBean = response.body();
                    // Only an explicit success true clears the stored post data. Any other reply,
                    // or a failure, leaves the store untouched.
                    if (postResultBean != null && postResultBean.success) {
                        // 成功时候，清空数据
                        AdDataStore.getInstance().clearPostData(context);
                    }
                }
            }

            @Override
            public void onFailure(Call<PostResultBean> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
