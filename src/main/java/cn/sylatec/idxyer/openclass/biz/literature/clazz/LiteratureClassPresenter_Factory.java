/*
 * Supplies AudioDetailPresenter objects for the literature class screen. createPresenter
 * constructs one around the repository provider's value and then runs the presenter injector over
 * it, and get simply delegates to it. The static create is a shortcut for the constructor, with
 * the same argument order.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz;

import app.openclass.OpenClassRepository;

public final class LiteratureClassPresenter_Factory implements dagger.internal.Factory<AudioDetailPresenter> {
  private final dagger.MembersInjector<AudioDetailPresenter> presenterInjector;

  /**
   * Queried at each createPresenter call, so the repository is resolved per presenter, not per
   * factory.
   */
  private final javax.inject.Provider<OpenClassRepository> repositoryProvider;

  public LiteratureClassPresenter_Factory(
      dagger.MembersInjector<AudioDetailPresenter> presenterInjector,
      javax.inject.Provider<OpenClassRepository> repositoryProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AudioDetailPresenter get() {
    // Each call returns a newly constructed presenter.
    return createPresenter();
  }

  /**
   * Builds a new presenter per call, then applies the injector via dagger.internal.MembersInjectors.injectMembers.
   */
  public AudioDetailPresenter createPresenter() {
    return dagger.internal.MembersInjectors.injectMembers(presenterInjector, new AudioDetailPresenter(repositoryProvider.get()));
  }

  public static dagger.internal.Factory<AudioDetailPresenter> create(
      dagger.MembersInjector<AudioDetailPresenter> presenterInjector,
      javax.inject.Provider<OpenClassRepository> repositoryProvider) {
    // The injector comes first and the repository provider second, as the constructor expects.
    return new LiteratureClassPresenter_Factory(presenterInjector, repositoryProvider);
  }

}
