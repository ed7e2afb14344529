/*
 * Produces PurchaseCompletePresenter instances on demand. get() obtains the repository from the
 * service provider and constructs the presenter with it. It then hands the presenter to
 * presenterInjector for field injection and returns the same instance. No instance is kept between
 * calls.
 */
package cn.sylatec.idxyer.openclass.biz.purchased;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class PurchaseCompletePresenterFactory implements Factory<PurchaseCompletePresenter> {
  private final MembersInjector<PurchaseCompletePresenter> presenterInjector;

  private final Provider<OpenClassRepository> service;

  public PurchaseCompletePresenterFactory(
      MembersInjector<PurchaseCompletePresenter> presenterInjector,
      Provider<OpenClassRepository> service) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert service != null;
    this.service = service;
  }

  @Override
  public PurchaseCompletePresenter get() {
    // The repository is requested on every get() call, so the provider's own scope decides whether
    // presenters share one repository.
    return MembersInjectors.injectMembers(
        presenterInjector,
        new PurchaseCompletePresenter(
            service.get())  );
  }

  public static Factory<PurchaseCompletePresenter> create(
      MembersInjector<PurchaseCompletePresenter> presenterInjector,
      Provider<OpenClassRepository> service) {
    return new PurchaseCompletePresenterFactory(presenterInjector, service);
  }
}
