/*
 * Supplies VideoDetailPresenter objects. get() pulls an OpenClassRepository from the service
 * provider and passes it to the presenter's constructor. It then gives the new object to
 * presenterInjector for field injection before returning it. No instance is cached, so every get()
 * call creates and injects a separate presenter.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class VideoDetailPresenterFactory implements Factory<VideoDetailPresenter> {
  private final MembersInjector<VideoDetailPresenter> presenterInjector;

  private final Provider<OpenClassRepository> service;

  public VideoDetailPresenterFactory(
      MembersInjector<VideoDetailPresenter> presenterInjector,
      Provider<OpenClassRepository> service) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert service != null;
    this.service = service;
  }

  @Override
  public VideoDetailPresenter get() {
    // Field injection, which sets messageApi, happens after construction, so the constructor
    // cannot use that field.
    return MembersInjectors.injectMembers(
        presenterInjector,
        new VideoDetailPresenter(
            service.get())  );
  }

  /**
   * This static entry point is the same as calling the constructor with the same two providers.
   */
  public static Factory<VideoDetailPresenter> create(
      MembersInjector<VideoDetailPresenter> presenterInjector,
      Provider<OpenClassRepository> service) {
    return new VideoDetailPresenterFactory(presenterInjector, service);
  }
}
