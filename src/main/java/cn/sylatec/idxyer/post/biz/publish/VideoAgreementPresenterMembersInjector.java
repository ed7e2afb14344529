package cn.sylatec.idxyer.post.biz.publish;

import app.data.PostRepository;

/**
 * Sets a PostSubmitPresenter's dataManager from a PostRepository provider.
 */
public final class VideoAgreementPresenterMembersInjector implements mh.a_2 {
  private final nm.a_2<PostRepository> providerProvider;

  public VideoAgreementPresenterMembersInjector(
      nm.a_2<PostRepository> providerProvider) {
    assert providerProvider != null;
    this.providerProvider = providerProvider;
  }

  public static mh.a_2<PostSubmitPresenter> create(
      nm.a_2<PostRepository> providerProvider) {
    return new VideoAgreementPresenterMembersInjector(providerProvider);
  }

  public void injectPresenter(PostSubmitPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fetched once at injection time and stored on the presenter.
    instance.dataManager = providerProvider.b();
  }

  @Override
  public void injectMembers(Object instance) {
    injectPresenter((PostSubmitPresenter) instance);
  }
}
