/*
 * Builds the object graph behind AppComponent. Builder supplies a NetworkModule and a
 * RetrofitModule, defaulting each to a new instance, and the constructor's initialize creates
 * every provider once, in dependency order. Ten Retrofit instances come from three Gson and
 * OkHttpClient pairs and two call adapter factories, all cached per component, and the accessor
 * methods call get on the matching provider. Two members injectors serve AppInjectorHolder and
 * StatisticsInjectTarget.
 */
package di;

import android.app.Activity;
import android.app.Service;

import app.injection.AppInjectorHolder;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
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

public final class DaggerAppComponent implements AppComponent {
  /**
   * Both dispatching injectors are created over empty provider maps in initialize, so no activity
   * or service type has a bound injector.
   */
  private javax.inject.Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;

  private javax.inject.Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;

  /**
   * Built from the two dispatching injector providers.
   */
  private dagger.MembersInjector<AppInjectorHolder> appInjectorProvider;

  /**
   * Default Gson, shared by every Retrofit here except news, job and ask.
   */
  private javax.inject.Provider<Gson> gson;

  /**
   * Used by main, auth, mall, clazz, talent and event; the other four Retrofit instances take
   * rxCallAdapterFactory.
   */
  private javax.inject.Provider<CallAdapter.Factory> callAdapterFactory;

  /**
   * Default client, paired with the default Gson by the same seven Retrofit instances.
   */
  private javax.inject.Provider<OkHttpClient> okHttpClient;

  private javax.inject.Provider<Retrofit> mainRetrofitProvider;

  /**
   * Not wrapped in DoubleCheck, so this component keeps no cached instance; it is built from
   * networkModule and the main Retrofit provider.
   */
  private javax.inject.Provider<StatisticsService> statisticsServiceProvider;

  private dagger.MembersInjector<StatisticsInjectTarget> statisticsInjectorProvider;

  private javax.inject.Provider<CallAdapter.Factory> rxCallAdapterFactory;

  private javax.inject.Provider<Retrofit> bbsRetrofitProvider;

  private javax.inject.Provider<Retrofit> authRetrofitProvider;

  private javax.inject.Provider<Retrofit> mallRetrofitProvider;

  /**
   * Second Gson and client pair, used only by news and job.
   */
  private javax.inject.Provider<Gson> gsonSecondary;

  private javax.inject.Provider<OkHttpClient> okHttpClientSecondary;

  private javax.inject.Provider<Retrofit> newsRetrofitProvider;

  private javax.inject.Provider<Retrofit> clazzRetrofitProvider;

  private javax.inject.Provider<Retrofit> talentRetrofitProvider;

  private javax.inject.Provider<Retrofit> eventRetrofitProvider;

  private javax.inject.Provider<Retrofit> jobRetrofitProvider;

  /**
   * Third pair, used only by ask.
   */
  private javax.inject.Provider<Gson> gsonTertiary;

  private javax.inject.Provider<OkHttpClient> okHttpClientTertiary;

  private javax.inject.Provider<Retrofit> askRetrofitProvider;

  private javax.inject.Provider<Router> networkApiProvider;

  /**
   * Private: instances come only from Builder.build, which has filled both modules first.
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
    this.activityInjectorProvider = DispatchingAndroidInjector_Factory.create(dagger.internal.MapProviderFactory.empty());
    this.serviceInjectorProvider = DispatchingAndroidInjector_Factory.create(dagger.internal.MapProviderFactory.empty());
    this.appInjectorProvider = InjectorMembersFactory.create(activityInjectorProvider, serviceInjectorProvider);
    // Wrapping with dagger.internal.DoubleCheck.provider gives one shared instance per component for these providers.
    this.gson = dagger.internal.DoubleCheck.provider(DefaultGsonFactory.create(builder.networkModule));
    this.callAdapterFactory = dagger.internal.DoubleCheck.provider(CallAdapterFactoryProvider.create(builder.networkModule));
    this.okHttpClient = dagger.internal.DoubleCheck.provider(DefaultOkHttpClientFactory.create(builder.networkModule));
    // Comes after the default Gson, adapter factory and client because it receives their provider
    // fields; moving it up would hand it fields that are still null.
    this.mainRetrofitProvider = dagger.internal.DoubleCheck.provider(MainRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    // The statistics injector on the next line reads this provider, so both must follow
    // mainRetrofitProvider.
    this.statisticsServiceProvider = StatisticsServiceProvider.create(builder.networkModule, mainRetrofitProvider);
    this.statisticsInjectorProvider = StatisticsModule.statisticsInjector(statisticsServiceProvider);
    this.rxCallAdapterFactory = dagger.internal.DoubleCheck.provider(RxCallAdapterFactoryProvider.create(builder.networkModule));
    // bbs keeps the default Gson and client but uses the Rx adapter factory.
    this.bbsRetrofitProvider = dagger.internal.DoubleCheck.provider(BbsRetrofitFactory.create(builder.retrofitModule, gson, rxCallAdapterFactory, okHttpClient));
    this.authRetrofitProvider = dagger.internal.DoubleCheck.provider(AuthRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    this.mallRetrofitProvider = dagger.internal.DoubleCheck.provider(MallRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    this.gsonSecondary = dagger.internal.DoubleCheck.provider(SecondaryGsonFactory.create(builder.networkModule));
    this.okHttpClientSecondary = dagger.internal.DoubleCheck.provider(SecondaryOkHttpClientFactory.create(builder.networkModule));
    // news pairs the second Gson and client with the Rx adapter factory.
    this.newsRetrofitProvider = dagger.internal.DoubleCheck.provider(NewsRetrofitFactory.create(builder.retrofitModule, gsonSecondary, rxCallAdapterFactory, okHttpClientSecondary));
    this.clazzRetrofitProvider = dagger.internal.DoubleCheck.provider(ClazzRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    this.talentRetrofitProvider = dagger.internal.DoubleCheck.provider(TalentRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    this.eventRetrofitProvider = dagger.internal.DoubleCheck.provider(EventRetrofitFactory.create(builder.retrofitModule, gson, callAdapterFactory, okHttpClient));
    // job shares the news stack: the second Gson, the second client and the Rx adapter factory.
    this.jobRetrofitProvider = dagger.internal.DoubleCheck.provider(JobRetrofitFactory.create(builder.retrofitModule, gsonSecondary, rxCallAdapterFactory, okHttpClientSecondary));
    this.gsonTertiary = dagger.internal.DoubleCheck.provider(TertiaryGsonFactory.create(builder.networkModule));
    this.okHttpClientTertiary = dagger.internal.DoubleCheck.provider(TertiaryOkHttpClientFactory.create(builder.networkModule));
    this.askRetrofitProvider = dagger.internal.DoubleCheck.provider(AskRetrofitFactory.create(builder.retrofitModule, gsonTertiary, rxCallAdapterFactory, okHttpClientTertiary));
    // Router depends only on networkModule, not on any Retrofit provider here.
    this.networkApiProvider = dagger.internal.DoubleCheck.provider(RouterProvider.create(builder.networkModule));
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
    // get() returns the cached instance after the first call.
    return mainRetrofitProvider.get();
  }

  @Override
  public Retrofit bbsRetrofit() {  
    return bbsRetrofitProvider.get();
  }

  @Override
  public Retrofit authRetrofit() {  
    return authRetrofitProvider.get();
  }

  @Override
  public Retrofit mallRetrofit() {  
    return mallRetrofitProvider.get();
  }

  @Override
  public Retrofit newsRetrofit() {  
    return newsRetrofitProvider.get();
  }

  @Override
  public Retrofit clazzRetrofit() {  
    return clazzRetrofitProvider.get();
  }

  @Override
  public Retrofit talentRetrofit() {  
    return talentRetrofitProvider.get();
  }

  @Override
  public Retrofit eventRetrofit() {  
    return eventRetrofitProvider.get();
  }

  @Override
  public Retrofit jobRetrofit() {  
    return jobRetrofitProvider.get();
  }

  @Override
  public Retrofit askRetrofit() {  
    return askRetrofitProvider.get();
  }

  @Override
  public Router networkApi() {  
    return networkApiProvider.get();
  }

  public static final class Builder {
    /**
     * Both stay null until build fills them.
     */
    private NetworkModule networkModule;

    private RetrofitModule retrofitModule;

    private Builder() {  
    }

    /**
     * A null module is replaced with a new default before the component is built, so build works
     * with no setup; each build creates a separate component with its own cached instances.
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
      // Throws on a null argument through Dagger's precondition check; the module is not stored,
      // so it never reaches the graph.
      dagger.internal.Preconditions.checkNotNull(module);
      return this;
    }
  }
}
