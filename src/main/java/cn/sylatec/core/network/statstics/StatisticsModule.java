package cn.sylatec.core.network.statstics;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Members injection for {@link StatisticsInjectTarget}: sets its service from the provider on each
 * injectMembers call.
 */
public final class StatisticsModule {

  private StatisticsModule() {
  }

  public static MembersInjector<StatisticsInjectTarget> statisticsInjector(
      final Provider<StatisticsService> statisticsServiceProvider) {
    assert statisticsServiceProvider != null;
    return new MembersInjector<StatisticsInjectTarget>() {
      @Override
      public void injectMembers(StatisticsInjectTarget instance) {
        if (instance == null) {
          throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.statisticsService = statisticsServiceProvider.get();
      }
    };
  }
}
