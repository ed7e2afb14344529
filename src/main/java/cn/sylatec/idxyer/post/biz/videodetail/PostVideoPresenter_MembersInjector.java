package cn.sylatec.idxyer.post.biz.videodetail;

import cn.sylatec.idxyer.caselib.data.remote.CaseLibRepository;
import app.data.PostRepository;
import app.data.repository.UserRepository;
import subject.di.SubjectRepository;

/**
 * Provider names do not match their types: dataProvider fills postRepository, configProvider
 * userRepository, analyticsProvider subjectRepository, and detailServiceProvider
 * caseLibRepository.
 */
public final class PostVideoPresenter_MembersInjector implements dagger.MembersInjector<VideoDetailPresenter> {
  private final javax.inject.Provider<PostRepository> dataProvider;

  private final javax.inject.Provider<UserRepository> configProvider;

  private final javax.inject.Provider<SubjectRepository> analyticsProvider;

  private final javax.inject.Provider<CaseLibRepository> detailServiceProvider;

  public PostVideoPresenter_MembersInjector(
      javax.inject.Provider<PostRepository> dataProvider, 
      javax.inject.Provider<UserRepository> configProvider, 
      javax.inject.Provider<SubjectRepository> analyticsProvider, 
      javax.inject.Provider<CaseLibRepository> detailServiceProvider) {
    // The asserts run only with assertions enabled, so a null provider can be stored without
    // error.
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert detailServiceProvider != null;
    this.detailServiceProvider = detailServiceProvider;
  }

  public static dagger.MembersInjector<VideoDetailPresenter> create(
      javax.inject.Provider<PostRepository> dataProvider, 
      javax.inject.Provider<UserRepository> configProvider, 
      javax.inject.Provider<SubjectRepository> analyticsProvider, 
      javax.inject.Provider<CaseLibRepository> detailServiceProvider) {
    return new PostVideoPresenter_MembersInjector(dataProvider, configProvider, analyticsProvider, detailServiceProvider);
  }

  @Override
  public void injectMembers(VideoDetailPresenter instance) {
// All four fields are assigned on every call, in the order below.
if (instance == null) {
throw new NullPointerException("Cannot inject members into a null reference");
} else {
instance.postRepository = dataProvider.get();
instance.userRepository = configProvider.get();
instance.subjectRepository = analyticsProvider.get();
instance.caseLibRepository = detailServiceProvider.get();
}  }
}
