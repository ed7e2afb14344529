package cn.sylatec.idxyer.post.biz.publish;

/**
 * Creates a new PublishPresenter on each b() call, passed through its members injector.
 */
public final class PresenterFactory implements mi.c_2 {
  private final mh.a_2<PublishPresenter> membersInjector;

  public PresenterFactory(mh.a_2<PublishPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object b() {
    return createPresenter();
  }

  public PublishPresenter createPresenter() {
    return mi.e_2.a(
        membersInjector, new PublishPresenter());
  }

  public static mi.c_2<PublishPresenter> create(
      mh.a_2<PublishPresenter> membersInjector) {
    return new PresenterFactory(membersInjector);
  }
}
