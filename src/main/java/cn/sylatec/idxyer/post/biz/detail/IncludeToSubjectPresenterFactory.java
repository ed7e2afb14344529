/*
 * Creates AvailableSubjectPresenter objects on demand. Each get call takes a PostRepository from
 * repositoryProvider and passes it to the presenter's constructor, so the repository is there from
 * construction on. The stored members injector then runs on the new presenter before it is
 * returned.
 */
package cn.sylatec.idxyer.post.biz.detail;

import app.data.PostRepository;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class IncludeToSubjectPresenterFactory implements Factory<AvailableSubjectPresenter> {
  private final MembersInjector<AvailableSubjectPresenter> membersInjector;

  private final Provider<PostRepository> repositoryProvider;

  public IncludeToSubjectPresenterFactory(MembersInjector<AvailableSubjectPresenter> membersInjector,
      Provider<PostRepository> repositoryProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AvailableSubjectPresenter get() {
    // A new presenter is built on every call; nothing is cached here.
    return MembersInjectors.injectMembers(membersInjector, new AvailableSubjectPresenter(repositoryProvider.get()));
  }

  public static Factory<AvailableSubjectPresenter> create(MembersInjector<AvailableSubjectPresenter> membersInjector,
      Provider<PostRepository> repositoryProvider) {
    return new IncludeToSubjectPresenterFactory(membersInjector, repositoryProvider);
  }
}
