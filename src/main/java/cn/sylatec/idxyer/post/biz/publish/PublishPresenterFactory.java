package cn.sylatec.idxyer.post.biz.publish;

/**
 * Builds a CallUserPresenter from the model provider, then runs the members injector on it.
 */
public final class PublishPresenterFactory implements dagger.internal.Factory {
  private final dagger.MembersInjector<CallUserPresenter> membersInjector;

  private final javax.inject.Provider<CallUserModel> modelProvider;

  public PublishPresenterFactory(
      dagger.MembersInjector<CallUserPresenter> membersInjector,
      javax.inject.Provider<CallUserModel> modelProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public Object get() {
    return createPresenter();
  }

  public CallUserPresenter createPresenter() {
    // Each get() call builds a new presenter from a model fetched fresh at that moment.
    return dagger.internal.MembersInjectors.injectMembers(
        membersInjector, new CallUserPresenter(modelProvider.get()));
  }

  public static dagger.internal.Factory<CallUserPresenter> create(
      dagger.MembersInjector<CallUserPresenter> membersInjector,
      javax.inject.Provider<CallUserModel> modelProvider) {
    return new PublishPresenterFactory(membersInjector, modelProvider);
  }
}
