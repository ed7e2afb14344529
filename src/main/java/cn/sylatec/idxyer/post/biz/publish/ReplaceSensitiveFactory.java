package cn.sylatec.idxyer.post.biz.publish;

/**
 * Creates a new WordCheckPresenter on each b() call, passed through its members injector.
 */
public final class ReplaceSensitiveFactory implements mi.c_2 {
  private final mh.a_2<WordCheckPresenter> membersInjector;

  public ReplaceSensitiveFactory(mh.a_2<WordCheckPresenter> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object b() {
    return createPresenter();
  }

  public WordCheckPresenter createPresenter() {
    return mi.e_2.a(
        membersInjector, new WordCheckPresenter());
  }

  public static mi.c_2<WordCheckPresenter> create(
      mh.a_2<WordCheckPresenter> membersInjector) {
    return new ReplaceSensitiveFactory(membersInjector);
  }
}
