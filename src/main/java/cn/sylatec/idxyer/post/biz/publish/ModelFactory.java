package cn.sylatec.idxyer.post.biz.publish;

/**
 * Builds a new CallUserModel on each get() call, passed through the members injector.
 */
public final class ModelFactory implements dagger.internal.Factory {
  private final dagger.MembersInjector<CallUserModel> membersInjector;

  public ModelFactory(dagger.MembersInjector<CallUserModel> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createModel();
  }

  public CallUserModel createModel() {
    return dagger.internal.MembersInjectors.injectMembers(
        membersInjector, new CallUserModel());
  }

  public static dagger.internal.Factory<CallUserModel> create(
      dagger.MembersInjector<CallUserModel> membersInjector) {
    return new ModelFactory(membersInjector);
  }
}
