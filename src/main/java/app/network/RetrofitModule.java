package app.network;

import com.google.gson.Gson;

import config.HostOverride;
import config.UrlConfig;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 每个后台一个 Retrofit，域名取自 {@link UrlConfig}（随环境切换）。
 */
public class RetrofitModule {

    /**
     * 主站：/japi/platform、/snsapi、/bbs/bbsapi 等
     */
    public Retrofit provideMainRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(UrlConfig.bbsApiHost + "/", gson, callAdapterFactory, client);
    }

    /**
     * 新版论坛接口：相对路径 board/、follow/、special/、post/、draft/ ...
     */
    public Retrofit provideBbsRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(UrlConfig.bbsApiPath, gson, callAdapterFactory, client);
    }

    public Retrofit provideAuthRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(UrlConfig.authHost + "/", gson, callAdapterFactory, client);
    }

    public Retrofit provideMallRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(UrlConfig.mallHost + "/", gson, callAdapterFactory, client);
    }

    /**
     * 资讯：webservices/...
     */
    public Retrofit provideNewsRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(UrlConfig.wwwHost + "/", gson, callAdapterFactory, client);
    }

    /**
     * 公开课：/new-app/...
     */
    public Retrofit provideClazzRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(HostOverride.apply(UrlConfig.classHost) + "/", gson, callAdapterFactory, client);
    }

    /**
     * 达人：talent/...，与新版论坛接口同一路径
     */
    public Retrofit provideTalentRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(UrlConfig.bbsApiPath, gson, callAdapterFactory, client);
    }

    public Retrofit provideEventRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(UrlConfig.eventHost + "/", gson, callAdapterFactory, client);
    }

    public Retrofit provideJobRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(UrlConfig.jobHost + "/", gson, callAdapterFactory, client);
    }

    /**
     * 问答在课程站下
     */
    public Retrofit provideAskRetrofit(Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return build(HostOverride.apply(UrlConfig.classHost) + "/", gson, callAdapterFactory, client);
    }

    private Retrofit build(String baseUrl, Gson gson, CallAdapter.Factory callAdapterFactory, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }
}
