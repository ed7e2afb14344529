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
public final class PostVideoPresenter_MembersInjector implements mh.a_2<VideoDetailPresenter> {
  private final nm.a_2<PostRepository> dataProvider;

  private final nm.a_2<UserRepository> configProvider;

  private final nm.a_2<SubjectRepository> analyticsProvider;

  private final nm.a_2<CaseLibRepository> detailServiceProvider;

  public PostVideoPresenter_MembersInjector(
      nm.a_2<PostRepository> dataProvider, 
      nm.a_2<UserRepository> configProvider, 
      nm.a_2<SubjectRepository> analyticsProvider, 
      nm.a_2<CaseLibRepository> detailServiceProvider) {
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

  public static mh.a_2<VideoDetailPresenter> create(
      nm.a_2<PostRepository> dataProvider, 
      nm.a_2<UserRepository> configProvider, 
      nm.a_2<SubjectRepository> analyticsProvider, 
      nm.a_2<CaseLibRepository> detailServiceProvider) {
    return new PostVideoPresenter_MembersInjector(dataProvider, configProvider, analyticsProvider, detailServiceProvider);
  }

  @Override
  public void injectMembers(VideoDetailPresenter instance) {
// All four fields are assigned on every call, in the order below.
if (instance == null) {
throw new NullPointerException("Cannot inject members into a null reference");
} else {
instance.postRepository = dataProvider.b();
instance.userRepository = configProvider.b();
instance.subjectRepository = analyticsProvider.b();
instance.caseLibRepository = detailServiceProvider.b();
}  }
}
