/*
 * Lets the injection graph obtain a CallUserPresenter from a stored members injector.
 */
package cn.sylatec.idxyer.post.biz.publish;

/**
 * Builds a new CallUserPresenter on each get() call, passed through the members injector.
 */
public final class ModelFactory implements dagger.internal.Factory {
  private final dagger.MembersInjector<CallUserPresenter> membersInjector;

  public ModelFactory(dagger.MembersInjector<CallUserPresenter> membersInjector) {
    // The assert runs only with Java assertions enabled. Otherwise a null injector shows up on the
    // first get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createModel();
  }

  public CallUserPresenter createModel() {
    // injectMembers returns the same presenter after filling its fields.
    return dagger.internal.MembersInjectors.injectMembers(
        membersInjector, new CallUserPresenter());
  }

  public static dagger.internal.Factory<CallUserPresenter> create(
      dagger.MembersInjector<CallUserPresenter> membersInjector) {
    return new ModelFactory(membersInjector);
  }
}
