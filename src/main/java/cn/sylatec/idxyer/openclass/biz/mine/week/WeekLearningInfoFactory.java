/*
 * Supplies WeekLearningPresenter instances. get builds a new presenter with a repository from
 * dataSourceProvider, passes it through presenterInjector so its fields are set, and returns it.
 * Both dependencies are resolved only when get is called, never at construction of this factory.
 */
package cn.sylatec.idxyer.openclass.biz.mine.week;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class WeekLearningInfoFactory implements Factory<WeekLearningPresenter> {
  private final MembersInjector<WeekLearningPresenter> presenterInjector;

  private final Provider<OpenClassRepository> dataSourceProvider;

  public WeekLearningInfoFactory(
      MembersInjector<WeekLearningPresenter> presenterInjector,
      Provider<OpenClassRepository> dataSourceProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public WeekLearningPresenter get() {
    return provideWeekLearningInfo();
  }

  public static Factory<WeekLearningPresenter> create(
      MembersInjector<WeekLearningPresenter> presenterInjector,
      Provider<OpenClassRepository> dataSourceProvider) {
    return new WeekLearningInfoFactory(presenterInjector, dataSourceProvider);
  }

  public WeekLearningPresenter provideWeekLearningInfo() {
    // The repository goes to the constructor first. injectMembers then processes that same
    // presenter and returns it as the result.
    return MembersInjectors.injectMembers(
        presenterInjector, new WeekLearningPresenter(dataSourceProvider.get()));
  }
}
