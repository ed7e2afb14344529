/*
 * Builds ExamPurchasePresenter objects. Each get() takes an OpenClassRepository from the service
 * provider and passes it to the presenter's constructor. It then runs presenterInjector on the new
 * object so its injectable fields are set before the object is returned. Nothing is cached, so
 * every call yields a separate presenter.
 */
package cn.sylatec.idxyer.openclass.biz.purchased;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class ExamPurchasePresenterFactory implements Factory<ExamPurchasePresenter> {
  private final MembersInjector<ExamPurchasePresenter> presenterInjector;

  private final Provider<OpenClassRepository> service;

  public ExamPurchasePresenterFactory(
      MembersInjector<ExamPurchasePresenter> presenterInjector,
      Provider<OpenClassRepository> service) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert service != null;
    this.service = service;
  }

  @Override
  public ExamPurchasePresenter get() {
    // Constructor arguments are resolved first and field injection comes second; the object
    // returned is the one just constructed.
    return MembersInjectors.injectMembers(
        presenterInjector,
        new ExamPurchasePresenter(
            service.get())  );
  }

  public static Factory<ExamPurchasePresenter> create(
      MembersInjector<ExamPurchasePresenter> presenterInjector,
      Provider<OpenClassRepository> service) {
    return new ExamPurchasePresenterFactory(presenterInjector, service);
  }
}
