/*
 * Supplies PersonTrainPlanPresenter instances. Every get call creates a new presenter whose
 * constructor receives a repository from dataSourceProvider, then lets presenterInjector fill its
 * fields and returns it. Nothing is cached here, so two get calls yield two presenters. Whether
 * they share one repository depends on the provider.
 */
package cn.sylatec.idxyer.openclass.biz.mine.plan;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class PersonTrainPlanFactory implements Factory<PersonTrainPlanPresenter> {
  private final MembersInjector<PersonTrainPlanPresenter> presenterInjector;

  private final Provider<OpenClassRepository> dataSourceProvider;

  public PersonTrainPlanFactory(
      MembersInjector<PersonTrainPlanPresenter> presenterInjector,
      Provider<OpenClassRepository> dataSourceProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public PersonTrainPlanPresenter get() {
    return providePersonTrainPlan();
  }

  public static Factory<PersonTrainPlanPresenter> create(
      MembersInjector<PersonTrainPlanPresenter> presenterInjector,
      Provider<OpenClassRepository> dataSourceProvider) {
    return new PersonTrainPlanFactory(presenterInjector, dataSourceProvider);
  }

  public PersonTrainPlanPresenter providePersonTrainPlan() {
    // injectMembers runs the injector on the new presenter and returns that same presenter, so
    // constructor work completes before field injection.
    return MembersInjectors.injectMembers(
        presenterInjector, new PersonTrainPlanPresenter(dataSourceProvider.get()));
  }
}
