/*
 * Supplies CoursePresenter instances to Dagger. get() builds a presenter from an
 * OpenClassRepository and a MessageApi taken from the two providers, then runs the presenter's
 * members injector on it before returning it. The static create method only wraps the constructor,
 * so both routes hold the same three collaborators.
 */
package cn.sylatec.idxyer.openclass.biz.literature.course;

import app.message.api.MessageApi;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class CoursePresenterFactory implements Factory<CoursePresenter> {
  private final MembersInjector<CoursePresenter> presenterMembersInjector;

  private final Provider<OpenClassRepository> serviceProvider;

  private final Provider<MessageApi> repositoryProvider;

  public CoursePresenterFactory(
      MembersInjector<CoursePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider,
      Provider<MessageApi> repositoryProvider) {
    // These assert checks run only when assertions are enabled at runtime. Otherwise a null
    // provider is stored here and throws a NullPointerException later, at get().
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CoursePresenter get() {
    // Each call builds a new presenter. The constructor arguments are fetched first and field
    // injection happens afterwards, so injected fields are not yet set while the constructor runs.
    return MembersInjectors.injectMembers(
        presenterMembersInjector,
        new CoursePresenter(serviceProvider.get(), repositoryProvider.get()));
  }

  public static Factory<CoursePresenter> create(
      MembersInjector<CoursePresenter> presenterMembersInjector,
      Provider<OpenClassRepository> serviceProvider,
      Provider<MessageApi> repositoryProvider) {
    return new CoursePresenterFactory(
        presenterMembersInjector, serviceProvider, repositoryProvider);
  }
}
