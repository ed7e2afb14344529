package app.network;

import cn.sylatec.core.network.statstics.StatisticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies StatisticsService built on the main Retrofit; unscoped, so each get() creates a new
 * service proxy.
 */
public final class StatisticsServiceProvider implements Factory<StatisticsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public StatisticsServiceProvider(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StatisticsService get() {
    return Preconditions.checkNotNull(module.provideStatisticsService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StatisticsService> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new StatisticsServiceProvider(module, retrofitProvider);
  }
}
