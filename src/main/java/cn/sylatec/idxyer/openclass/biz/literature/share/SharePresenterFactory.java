/*
 * Creates LiteratureClockInSharePresenter objects. get() constructs one around the
 * OpenClassRepository from serviceProvider, then runs the presenter's members injector on it and
 * returns that same object. create is a static shortcut to the constructor.
 */
package cn.sylatec.idxyer.openclass.biz.literature.share;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class SharePresenterFactory implements Factory<LiteratureClockInSharePresenter> {
  private final MembersInjector<LiteratureClockInSharePresenter> presenterMembersInjector;

  private final Provider<OpenClassRepository> serviceProvider;

  public SharePresenterFactory(
      MembersInjector<LiteratureClockInSharePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public LiteratureClockInSharePresenter get() {
    // The repository is fetched on each call. Field injection comes after construction, so the
    // constructor cannot rely on injected fields.
    return MembersInjectors.injectMembers(
        presenterMembersInjector,
        new LiteratureClockInSharePresenter(serviceProvider.get()));
  }

  public static Factory<LiteratureClockInSharePresenter> create(
      MembersInjector<LiteratureClockInSharePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider) {
    return new SharePresenterFactory(presenterMembersInjector, serviceProvider);
  }
}
