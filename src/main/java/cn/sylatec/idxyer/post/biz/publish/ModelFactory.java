package cn.sylatec.idxyer.post.biz.publish;

/**
 * Builds a new CallUserModel on each b() call, passed through the members injector.
 */
public final class ModelFactory implements mi.c_2 {
  private final mh.a_2<CallUserModel> membersInjector;

  public ModelFactory(mh.a_2<CallUserModel> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object b() {
    return createModel();
  }

  public CallUserModel createModel() {
    return mi.e_2.a(
        membersInjector, new CallUserModel());
  }

  public static mi.c_2<CallUserModel> create(
      mh.a_2<CallUserModel> membersInjector) {
    return new ModelFactory(membersInjector);
  }
}
