/*
 * Lets the injection graph obtain a PostSubmitPresenter from a stored members injector.
 */
package cn.sylatec.idxyer.post.biz.publish;

/**
 * Creates a new PostSubmitPresenter on each get() call, passed through its members injector.
 */
public final class VideoAgreementFactory implements dagger.internal.Factory {
  private final dagger.MembersInjector<PostSubmitPresenter> membersInjector;

  public VideoAgreementFactory(dagger.MembersInjector<PostSubmitPresenter> membersInjector) {
    // The assert runs only with Java assertions enabled. Otherwise a null injector shows up on the
    // first get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createPresenter();
  }

  public PostSubmitPresenter createPresenter() {
    // injectMembers returns the same presenter after filling its fields.
    return dagger.internal.MembersInjectors.injectMembers(
        membersInjector, new PostSubmitPresenter());
  }

  public static dagger.internal.Factory<PostSubmitPresenter> create(
      dagger.MembersInjector<PostSubmitPresenter> membersInjector) {
    return new VideoAgreementFactory(membersInjector);
  }
}
