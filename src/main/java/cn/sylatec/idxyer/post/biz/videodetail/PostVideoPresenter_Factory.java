/*
 * Supplies VideoDetailPresenter instances by constructing one and running the held members
 * injector over it before returning it.
 */
package cn.sylatec.idxyer.post.biz.videodetail;

public final class PostVideoPresenter_Factory implements dagger.internal.Factory<VideoDetailPresenter> {
  /**
   * Despite its name this is a MembersInjector, not a Provider; it is what sets the new
   * presenter's fields.
   */
  private final dagger.MembersInjector<VideoDetailPresenter> presenterProvider;

  public PostVideoPresenter_Factory(
      dagger.MembersInjector<VideoDetailPresenter> presenterProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public VideoDetailPresenter get() {
    // Every call builds a new VideoDetailPresenter and passes it with presenterProvider to
    // dagger.internal.MembersInjectors.injectMembers; nothing is cached here.
    return dagger.internal.MembersInjectors.injectMembers(presenterProvider, new VideoDetailPresenter());  }

  public static dagger.internal.Factory<VideoDetailPresenter> create(
      dagger.MembersInjector<VideoDetailPresenter> presenterProvider) {
    return new PostVideoPresenter_Factory(presenterProvider);
  }
}
