package cn.sylatec.idxyer.post.biz.publish;

/**
 * Builds a CallUserAdapter on the presenter provider's presenter, then runs the members injector on it.
 */
public final class PublishPresenterFactory implements dagger.internal.Factory {
  private final dagger.MembersInjector<CallUserAdapter> membersInjector;

  private final javax.inject.Provider<CallUserPresenter> modelProvider;

  public PublishPresenterFactory(
      dagger.MembersInjector<CallUserAdapter> membersInjector,
      javax.inject.Provider<CallUserPresenter> modelProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public Object get() {
    return createPresenter();
  }

  public CallUserAdapter createPresenter() {
    // Each get() call builds a new adapter on the presenter fetched at that moment.
    return dagger.internal.MembersInjectors.injectMembers(
        membersInjector, new CallUserAdapter(modelProvider.get()));
  }

  public static dagger.internal.Factory<CallUserAdapter> create(
      dagger.MembersInjector<CallUserAdapter> membersInjector,
      javax.inject.Provider<CallUserPresenter> modelProvider) {
    return new PublishPresenterFactory(membersInjector, modelProvider);
  }
}
