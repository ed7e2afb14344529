/*
 * Lets the injection graph obtain a WordCheckPresenter from a stored members injector.
 */
package cn.sylatec.idxyer.post.biz.publish;

/**
 * Creates a new WordCheckPresenter on each get() call, passed through its members injector.
 */
public final class ReplaceSensitiveFactory implements dagger.internal.Factory {
  private final dagger.MembersInjector<WordCheckPresenter> membersInjector;

  public ReplaceSensitiveFactory(dagger.MembersInjector<WordCheckPresenter> membersInjector) {
    // The assert runs only with Java assertions enabled. Otherwise a null injector shows up on the
    // first get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createPresenter();
  }

  public WordCheckPresenter createPresenter() {
    // injectMembers returns the same presenter after filling its fields.
    return dagger.internal.MembersInjectors.injectMembers(
        membersInjector, new WordCheckPresenter());
  }

  public static dagger.internal.Factory<WordCheckPresenter> create(
      dagger.MembersInjector<WordCheckPresenter> membersInjector) {
    return new ReplaceSensitiveFactory(membersInjector);
  }
}
