/*
 * Builds a FollowSubjectPresenter for Dagger. Each get call constructs a new presenter from the
 * SubjectRepository the provider supplies at that moment, applies the members injector and returns
 * the same instance. The injector and the repository provider are fixed at construction.
 */
package cn.sylatec.idxyer.user.biz.follow;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import subject.di.SubjectRepository;

public final class FollowedSubjectFactory implements Factory<FollowSubjectPresenter> {
  private final MembersInjector<FollowSubjectPresenter> injector;

  private final Provider<SubjectRepository> dataSource;

  public FollowedSubjectFactory(
      MembersInjector<FollowSubjectPresenter> injector,
      Provider<SubjectRepository> dataSource) {  
    assert injector != null;
    this.injector = injector;
    assert dataSource != null;
    this.dataSource = dataSource;
  }

  @Override
  public FollowSubjectPresenter get() {  
    // The constructor runs before member injection, so the presenter is complete when it reaches
    // the caller.
    return MembersInjectors.injectMembers(injector, new FollowSubjectPresenter(dataSource.get()));
  }

  public static Factory<FollowSubjectPresenter> create(
      MembersInjector<FollowSubjectPresenter> injector,
      Provider<SubjectRepository> dataSource) {  
    return new FollowedSubjectFactory(injector, dataSource);
  }
}
