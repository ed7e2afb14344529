package cn.sylatec.idxyer.post.biz.publish;

/**
 * Builds a CallUserPresenter from the model provider, then runs the members injector on it.
 */
public final class PublishPresenterFactory implements mi.c_2 {
  private final mh.a_2<CallUserPresenter> membersInjector;

  private final nm.a_2<CallUserModel> modelProvider;

  public PublishPresenterFactory(
      mh.a_2<CallUserPresenter> membersInjector,
      nm.a_2<CallUserModel> modelProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public Object b() {
    return createPresenter();
  }

  public CallUserPresenter createPresenter() {
    // Each b() call builds a new presenter from a model fetched fresh at that moment.
    return mi.e_2.a(
        membersInjector, new CallUserPresenter(modelProvider.b()));
  }

  public static mi.c_2<CallUserPresenter> create(
      mh.a_2<CallUserPresenter> membersInjector,
      nm.a_2<CallUserModel> modelProvider) {
    return new PublishPresenterFactory(membersInjector, modelProvider);
  }
}
