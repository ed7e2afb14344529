package cn.sylatec.idxyer.post.biz.publish;

/**
 * Creates a new PostSubmitPresenter on each b() call, passed through its members injector.
 */
public final class VideoAgreementFactory implements mi.c_2 {
  private final mh.a_2<PostSubmitPresenter> membersInjector;

  public VideoAgreementFactory(mh.a_2<PostSubmitPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object b() {
    return createPresenter();
  }

  public PostSubmitPresenter createPresenter() {
    return mi.e_2.a(
        membersInjector, new PostSubmitPresenter());
  }

  public static mi.c_2<PostSubmitPresenter> create(
      mh.a_2<PostSubmitPresenter> membersInjector) {
    return new VideoAgreementFactory(membersInjector);
  }
}
