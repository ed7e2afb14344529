package di;

import android.app.Activity;
import android.app.Service;

import app.injection.AppInjectorHolder;
import injection.ComponentInjector;
import injection.ComponentInjectorFactory;
import app.injection.InjectorMembersFactory;

import app.network.AppModule;
import network.AskRetrofitFactory;
import network.AuthRetrofitFactory;
import network.BbsRetrofitFactory;
import app.network.CallAdapterFactoryProvider;
import network.ClazzRetrofitFactory;
import network.DefaultGsonFactory;
import network.DefaultOkHttpClientFactory;
import network.EventRetrofitFactory;
import network.JobRetrofitFactory;
import network.MainRetrofitFactory;
import network.MallRetrofitFactory;
import app.network.NetworkModule;
import network.NewsRetrofitFactory;
import app.network.RetrofitModule;
import network.RouterProvider;
import app.network.RxCallAdapterFactoryProvider;
import network.SecondaryGsonFactory;
import network.SecondaryOkHttpClientFactory;
import app.network.StatisticsServiceProvider;
import network.TalentRetrofitFactory;
import network.TertiaryGsonFactory;
import network.TertiaryOkHttpClientFactory;

import cn.sylatec.core.network.statstics.StatisticsInjectTarget;
import cn.sylatec.core.network.statstics.StatisticsModule;
import cn.sylatec.core.network.statstics.StatisticsService;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import router.Router;

/**
 * Generated component; fields are wired in dependency order inside initialize.
 */
public final class DaggerAppComponent implements AppComponent {
  private nm.a_2<ComponentInjector<Activity>> activityInjectorProvider;

  private nm.a_2<ComponentInjector<Service>> serviceInjectorProvider;

  private mh.a_2<AppInjectorHolder> appInjectorProvider;

  private nm.a_2<Gson> gson;

  private nm.a_2<CallAdapter.Factory> callAdapterFactory;

  private nm.a_2<OkHttpClient> okHttpClient;

  private nm.a_2<Retrofit> mainRetrofitProvider;

  private nm.a_2<StatisticsService> statisticsServiceProvider;

  private mh.a_2<StatisticsInjectTarget> statisticsInjectorProvider;

  private nm.a_2<CallAdapter.Factory> rxCallAdapterFactory;

  private nm.a_2<Retrofit> bbsRetrofitProvider;

  private nm.a_2<Retrofit> authRetrofitProvider;

  private nm.a_2<Retrofit> mallRetrofitProvider;

  private nm.a_2<Gson> gsonSecondary;

  private nm.a_2<OkHttpClient> okHttpClientSecondary;

  private nm.a_2<Retrofit> newsRetrofitProvider;

  private nm.a_2<Retrofit> clazzRetrofitProvider;

  private nm.a_2<Retrofit> talentRetrofitProvider;

  private nm.a_2<Retrofit> eventRetrofitProvider;

  private nm.a_2<Retrofit> jobRetrofitProvider;

  private nm.a_2<Gson> gsonTertiary;

  private nm.a_2<OkHttpClient> okHttpClientTertiary;

  private nm.a_2<Retrofit> askRetrofitProvider;

  private nm.a_2<Router> networkApiProvider;

  /**
   * Reached only via Builder.build, which guarantees both modules are non-null.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // Activity and service injectors both start from the same empty map factory.
    this.activityInjectorProvider = ComponentInjectorFactory.create(mi.d_2.a());
    this.serviceInjectorProvider = ComponentInjectorFactory.create(mi.d_2.a());
    this.appInjectorProvider = InjectorMembersFactory.create(activityInjectorProvider, serviceInjectorProvider);
    // Wrapping with mi.b_2.a gives one shared instance per component for these providers.
    this.gson = mi.b_2.a(DefaultGsonFactory.create(builder.networkModule));
    this.callAdapterFactory = mi.b_2.a(CallAdapterFactoryProvider.create(builder.networkModule));
    this.okHttpClient = mi.b_2.a(DefaultOkHttpClientFactory.create(builder.networkModule));
    // Main Retrofit must exist before the statistics service, which is built on top of it.
    this.mainRetrofitProvider = mi.b_2.a(MainRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    // Not wrapped, so each request for the statistics service creates a new one.
    this.statisticsServiceProvider = StatisticsServiceProvider.create(builder.networkModule, mainRetrofitProvider);
    this.statisticsInjectorProvider = StatisticsModule.statisticsInjector(statisticsServiceProvider);
    this.rxCallAdapterFactory = mi.b_2.a(RxCallAdapterFactoryProvider.create(builder.networkModule));
    // bbs, news, job and ask use the Rx call adapter; the others use the default
    // callAdapterFactory.
    this.bbsRetrofitProvider = mi.b_2.a(BbsRetrofitFactory.create(builder.retrofitModule, gson, rxCallAdapterFactory, okHttpClient));
    this.authRetrofitProvider = mi.b_2.a(AuthRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    this.mallRetrofitProvider = mi.b_2.a(MallRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    this.gsonSecondary = mi.b_2.a(SecondaryGsonFactory.create(builder.networkModule));
    this.okHttpClientSecondary = mi.b_2.a(SecondaryOkHttpClientFactory.create(builder.networkModule));
    // News and job share the secondary Gson and OkHttp client instead of the default pair.
    this.newsRetrofitProvider = mi.b_2.a(NewsRetrofitFactory.create(builder.retrofitModule, gsonSecondary, rxCallAdapterFactory, okHttpClientSecondary));
    this.clazzRetrofitProvider = mi.b_2.a(ClazzRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    this.talentRetrofitProvider = mi.b_2.a(TalentRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    this.eventRetrofitProvider = mi.b_2.a(EventRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    this.jobRetrofitProvider = mi.b_2.a(JobRetrofitFactory.create(builder.retrofitModule, gsonSecondary, rxCallAdapterFactory, okHttpClientSecondary));
    this.gsonTertiary = mi.b_2.a(TertiaryGsonFactory.create(builder.networkModule));
    this.okHttpClientTertiary = mi.b_2.a(TertiaryOkHttpClientFactory.create(builder.networkModule));
    // Ask alone uses the tertiary Gson and OkHttp client.
    this.askRetrofitProvider = mi.b_2.a(AskRetrofitFactory.create(builder.retrofitModule, gsonTertiary, rxCallAdapterFactory, okHttpClientTertiary));
    this.networkApiProvider = mi.b_2.a(RouterProvider.create(builder.networkModule));
  }

  @Override
  public void injectAppMembers(AppInjectorHolder instance) {  
    appInjectorProvider.injectMembers(instance);
  }

  @Override
  public void injectStatisticsMembers(StatisticsInjectTarget instance) {  
    statisticsInjectorProvider.injectMembers(instance);
  }

  @Override
  public Retrofit mainRetrofit() {  
    // b() returns the cached instance after the first call.
    return mainRetrofitProvider.b();
  }

  @Override
  public Retrofit bbsRetrofit() {  
    return bbsRetrofitProvider.b();
  }

  @Override
  public Retrofit authRetrofit() {  
    return authRetrofitProvider.b();
  }

  @Override
  public Retrofit mallRetrofit() {  
    return mallRetrofitProvider.b();
  }

  @Override
  public Retrofit newsRetrofit() {  
    return newsRetrofitProvider.b();
  }

  @Override
  public Retrofit clazzRetrofit() {  
    return clazzRetrofitProvider.b();
  }

  @Override
  public Retrofit talentRetrofit() {  
    return talentRetrofitProvider.b();
  }

  @Override
  public Retrofit eventRetrofit() {  
    return eventRetrofitProvider.b();
  }

  @Override
  public Retrofit jobRetrofit() {  
    return jobRetrofitProvider.b();
  }

  @Override
  public Retrofit askRetrofit() {  
    return askRetrofitProvider.b();
  }

  @Override
  public Router networkApi() {  
    return networkApiProvider.b();
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private RetrofitModule retrofitModule;

    private Builder() {  
    }

    /**
     * Missing modules get default instances, so build works with no setters called.
     */
    public AppComponent build() {  
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * @deprecated 无用途
     */
    @Deprecated
    public Builder setModule(AppModule module) {  
      // Only checks the module argument; it is never stored or used in the graph.
      mi.f_2.a(module);
      return this;
    }
  }
}
