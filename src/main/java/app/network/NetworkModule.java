package app.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.network2.HttpClientFactory;

import cn.sylatec.core.network.statstics.StatisticsService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gson.CodeCheckFactory;
import gson.ResultsUnwrapFactory;
import gson.SuccessCheckFactory;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import router.Router;

/**
 * 核心组件的网络依赖：Gson、CallAdapter、OkHttpClient、统计服务和进程内路由。
 */
public class NetworkModule {

    /**
     * 默认 Gson：拆开 {"success","results"} 和 {"code","message","data"} 两种信封，失败时抛出错误
     */
    public Gson provideGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new ResultsUnwrapFactory())
                .registerTypeAdapterFactory(new CodeCheckFactory())
                .create();
    }

    /**
     * 资讯、招聘：整体解析 {"success":...} 响应，success 为 false 时抛出错误
     */
    public Gson provideSecondaryGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new SuccessCheckFactory())
                .create();
    }

    /**
     * 问答：只拆 {"code","message","data"} 信封
     */
    public Gson provideTertiaryGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new CodeCheckFactory())
                .create();
    }

    /**
     * 接口里 RxJava1 的 Observable 和 RxJava2 的 Observable 并存，按返回类型选择适配器
     */
    public CallAdapter.Factory provideCallAdapterFactory() {
        final CallAdapter.Factory rxJava2 = RxJava2CallAdapterFactory.create();
        final CallAdapter.Factory rxJava = RxJavaCallAdapterFactory.create();
        return new CallAdapter.Factory() {
            @Override
            public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                CallAdapter<?, ?> adapter = rxJava2.get(returnType, annotations, retrofit);
                return adapter != null ? adapter : rxJava.get(returnType, annotations, retrofit);
            }
        };
    }

    public CallAdapter.Factory provideRxCallAdapterFactory() {
        return RxJava2CallAdapterFactory.create();
    }

    public OkHttpClient provideOkHttpClient() {
        return HttpClientFactory.createDefaultClient();
    }

    public OkHttpClient provideSecondaryOkHttpClient() {
        return HttpClientFactory.createSimpleClient();
    }

    public OkHttpClient provideTertiaryOkHttpClient() {
        return HttpClientFactory.createSsoClient();
    }

    public StatisticsService provideStatisticsService(Retrofit retrofit) {
        return retrofit.create(StatisticsService.class);
    }

    public Router provideRouter() {
        return new Router();
    }
}
