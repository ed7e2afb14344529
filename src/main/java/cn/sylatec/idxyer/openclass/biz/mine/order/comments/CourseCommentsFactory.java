/*
 * Supplies CommentsPresenter instances. get always constructs a new presenter with a repository
 * drawn from dataSourceProvider, passes it through presenterInjector for field injection, and
 * returns it. The two dependencies are held as a members injector and a provider, so neither is
 * resolved until get runs.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.comments;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class CourseCommentsFactory implements Factory<CommentsPresenter> {
  private final MembersInjector<CommentsPresenter> presenterInjector;

  private final Provider<OpenClassRepository> dataSourceProvider;

  public CourseCommentsFactory(
      MembersInjector<CommentsPresenter> presenterInjector,
      Provider<OpenClassRepository> dataSourceProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public CommentsPresenter get() {
    return provideCourseComments();
  }

  public static Factory<CommentsPresenter> create(
      MembersInjector<CommentsPresenter> presenterInjector,
      Provider<OpenClassRepository> dataSourceProvider) {
    return new CourseCommentsFactory(presenterInjector, dataSourceProvider);
  }

  public CommentsPresenter provideCourseComments() {
    // The repository is obtained once per call and goes to the constructor. The injector then
    // fills any fields on the same object, which is what injectMembers returns.
    return MembersInjectors.injectMembers(
        presenterInjector, new CommentsPresenter(dataSourceProvider.get()));
  }
}
