/*
 * Gives one shared access point to three Retrofit service groups. The singleton is created with
 * double-checked locking. On first use, each getter builds its group's Retrofit with a new
 * OkHttpClient from HttpClientFactory, a default Gson converter and the RxJava2 call adapter, then
 * keeps it in a field and turns it into a service proxy. The three groups differ only in base URL
 * and service interface.
 */
package app.network4;

import cn.sylatec.library.dxycore.network.service.BBSApiService;
import cn.sylatec.library.dxycore.network.service.OpenClassService;
import cn.sylatec.library.dxycore.network.service.ToDPublicService;

import app.urls.ServerUrls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP请求服务管理类
 */
public class ApiServiceManager {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked first check.
     */
    private volatile static ApiServiceManager instance;

    //分组
    private Retrofit openClassRetrofit;
    private Retrofit bbsRetrofit;
    private Retrofit toDRetrofit;

    public static ApiServiceManager getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ApiServiceManager.class) {
                if (instance == null) {
                    instance = new ApiServiceManager();
                }
            }
        }
        return instance;
    }

    public OpenClassService getOpenClassService() {
        //服务实例化
        if (openClassRetrofit == null) {
            //okHttp实例化
            OkHttpClient okHttpClient = HttpClientFactory.createHttpClient();
            Gson gson = new GsonBuilder()
                    .create();
            openClassRetrofit = new Retrofit.Builder()
                    .baseUrl(ServerUrls.getClassBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        // Retrofit is built once per group, but create() makes a new proxy on every call, so
        // callers can keep the returned service instead of asking again.
        return openClassRetrofit.create(OpenClassService.class);
    }

    public BBSApiService getBbsApiService() {
        if (bbsRetrofit == null) {
            //okHttp实例化
            OkHttpClient okHttpClient = HttpClientFactory.createHttpClient();
            Gson gson = new GsonBuilder()
                    .create();
            bbsRetrofit = new Retrofit.Builder()
                    .baseUrl(ServerUrls.getBbsBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return bbsRetrofit.create(BBSApiService.class);
    }

    public ToDPublicService getToDPublicService() {
        if (toDRetrofit == null) {
            //okHttp实例化
            OkHttpClient okHttpClient = HttpClientFactory.createHttpClient();
            Gson gson = new GsonBuilder()
                    .create();
            toDRetrofit = new Retrofit.Builder()
                    .baseUrl(ServerUrls.getTodBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return toDRetrofit.create(ToDPublicService.class);
    }
}
