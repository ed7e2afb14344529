package cn.sylatec.idxyer.post.biz.publish;

import app.data.PostRepository;

/**
 * Sets a WordCheckPresenter's dataManager from a PostRepository provider.
 */
public final class ReplaceSensitivePresenterMembersInjector implements mh.a_2 {
  private final nm.a_2<PostRepository> providerProvider;

  public ReplaceSensitivePresenterMembersInjector(nm.a_2<PostRepository> providerProvider) {
    assert providerProvider != null;
    this.providerProvider = providerProvider;
  }

  public static mh.a_2<WordCheckPresenter> create(
      nm.a_2<PostRepository> providerProvider) {
    return new ReplaceSensitivePresenterMembersInjector(providerProvider);
  }

  public void injectPresenter(WordCheckPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fetched once at injection time and stored on the presenter.
    instance.dataManager = providerProvider.b();
  }

  @Override
  public void injectMembers(Object instance) {
    injectPresenter((WordCheckPresenter) instance);
  }
}
