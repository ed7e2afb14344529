/*
 * Sets the four repository fields of a VideoDetailPresenter, each from its own provider, in the
 * order post, user, subject, case library. It has the MembersInjector type that
 * PostVideoPresenter_Factory takes, so a presenter built through that factory gets these fields
 * before the factory returns it.
 */
package cn.sylatec.idxyer.post.biz.videodetail;

import cn.sylatec.idxyer.caselib.data.remote.CaseLibRepository;
import app.data.PostRepository;
import app.data.repository.UserRepository;
import subject.di.SubjectRepository;

public final class PostVideoPresenter_MembersInjector implements dagger.MembersInjector<VideoDetailPresenter> {
  private final javax.inject.Provider<PostRepository> postRepositoryProvider;

  private final javax.inject.Provider<UserRepository> userRepositoryProvider;

  private final javax.inject.Provider<SubjectRepository> subjectRepositoryProvider;

  private final javax.inject.Provider<CaseLibRepository> caseLibRepositoryProvider;

  public PostVideoPresenter_MembersInjector(
      javax.inject.Provider<PostRepository> postRepositoryProvider, 
      javax.inject.Provider<UserRepository> userRepositoryProvider, 
      javax.inject.Provider<SubjectRepository> subjectRepositoryProvider, 
      javax.inject.Provider<CaseLibRepository> caseLibRepositoryProvider) {
    // These asserts check only when Java assertions are enabled. With assertions off, a null
    // provider is stored and surfaces as a NullPointerException when injectMembers calls get on
    // it.
    assert postRepositoryProvider != null;
    this.postRepositoryProvider = postRepositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert subjectRepositoryProvider != null;
    this.subjectRepositoryProvider = subjectRepositoryProvider;
    assert caseLibRepositoryProvider != null;
    this.caseLibRepositoryProvider = caseLibRepositoryProvider;
  }

  public static dagger.MembersInjector<VideoDetailPresenter> create(
      javax.inject.Provider<PostRepository> postRepositoryProvider, 
      javax.inject.Provider<UserRepository> userRepositoryProvider, 
      javax.inject.Provider<SubjectRepository> subjectRepositoryProvider, 
      javax.inject.Provider<CaseLibRepository> caseLibRepositoryProvider) {
    return new PostVideoPresenter_MembersInjector(postRepositoryProvider, userRepositoryProvider, subjectRepositoryProvider, caseLibRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoDetailPresenter instance) {
// A null presenter throws before any provider is queried. Past that check, each provider's get is
// called once per injection.
if (instance == null) {
throw new NullPointerException("Cannot inject members into a null reference");
} else {
instance.postRepository = postRepositoryProvider.get();
instance.userRepository = userRepositoryProvider.get();
instance.subjectRepository = subjectRepositoryProvider.get();
instance.caseLibRepository = caseLibRepositoryProvider.get();
}  }
}
