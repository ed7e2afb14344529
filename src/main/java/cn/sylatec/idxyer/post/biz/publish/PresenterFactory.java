/*
 * Lets the injection graph obtain a PublishPresenter from a stored members injector.
 */
package cn.sylatec.idxyer.post.biz.publish;

/**
 * Creates a new PublishPresenter on each get() call, passed through its members injector.
 */
public final class PresenterFactory implements dagger.internal.Factory {
  private final dagger.MembersInjector<PublishPresenter> membersInjector;

  public PresenterFactory(dagger.MembersInjector<PublishPresenter> membersInjector) {
    // The assert runs only with Java assertions enabled. Otherwise a null injector shows up on the
    // first get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createPresenter();
  }

  public PublishPresenter createPresenter() {
    // injectMembers returns the same presenter after filling its fields.
    return dagger.internal.MembersInjectors.injectMembers(
        membersInjector, new PublishPresenter());
  }

  public static dagger.internal.Factory<PublishPresenter> create(
      dagger.MembersInjector<PublishPresenter> membersInjector) {
    return new PresenterFactory(membersInjector);
  }
}
