/*
 * Creates VideoStudyPresenter objects. On each get(), the OpenClassRepository from the service
 * provider goes into the constructor, and the new presenter is then run through presenterInjector.
 * Its injectable fields are therefore set before it is returned.
 */
package cn.sylatec.idxyer.openclass.biz.video.study;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class VideoStudyPresenterFactory implements Factory<VideoStudyPresenter> {
  private final MembersInjector<VideoStudyPresenter> presenterInjector;

  private final Provider<OpenClassRepository> service;

  public VideoStudyPresenterFactory(
      MembersInjector<VideoStudyPresenter> presenterInjector,
      Provider<OpenClassRepository> service) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert service != null;
    this.service = service;
  }

  @Override
  public VideoStudyPresenter get() {
    // A fresh presenter is built on every call; the repository instance it receives depends on the
    // service provider's scope.
    return MembersInjectors.injectMembers(
        presenterInjector,
        new VideoStudyPresenter(
            service.get())  );
  }

  public static Factory<VideoStudyPresenter> create(
      MembersInjector<VideoStudyPresenter> presenterInjector,
      Provider<OpenClassRepository> service) {
    return new VideoStudyPresenterFactory(presenterInjector, service);
  }
}
