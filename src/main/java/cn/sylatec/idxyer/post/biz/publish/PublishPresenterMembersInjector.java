package cn.sylatec.idxyer.post.biz.publish;

import app.data.PostRepository;

/**
 * Sets the PublishPresenter's dataManager from a PostRepository provider.
 */
public final class PublishPresenterMembersInjector implements mh.a_2 {
  private final nm.a_2<PostRepository> providerProvider;

  public PublishPresenterMembersInjector(nm.a_2<PostRepository> providerProvider) {
    assert providerProvider != null;
    this.providerProvider = providerProvider;
  }

  public static mh.a_2<PublishPresenter> create(
      nm.a_2<PostRepository> providerProvider) {
    return new PublishPresenterMembersInjector(providerProvider);
  }

  public void injectPresenter(PublishPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Null instances are rejected above, so a bad call fails here rather than later.
    instance.dataManager = providerProvider.b();
  }

  @Override
  public void injectMembers(Object instance) {
    injectPresenter((PublishPresenter) instance);
  }
}
