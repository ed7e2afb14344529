/*
 * Builds a new PersonPresenter on each get() call. It first constructs it with a
 * UserTopicPresenter from the provider, then passes the instance to the members injector, and
 * returns that same instance. create is a static shortcut to the constructor.
 */
package app.userlist;

import cn.sylatec.idxyer.user.biz.person.UserTopicPresenter;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PersonPresenterFactory implements Factory<PersonPresenter> {
  private final MembersInjector<PersonPresenter> personPresenterInjector;

  private final Provider<UserTopicPresenter> personRepositoryProvider;

  public PersonPresenterFactory(
      MembersInjector<PersonPresenter> personPresenterInjector,
      Provider<UserTopicPresenter> personRepositoryProvider) {
    assert personPresenterInjector != null;
    this.personPresenterInjector = personPresenterInjector;
    assert personRepositoryProvider != null;
    this.personRepositoryProvider = personRepositoryProvider;
  }

  @Override
  public PersonPresenter get() {
    // Construction comes first and field injection second, so fields set by the injector are not
    // yet available while the PersonPresenter constructor runs.
    return MembersInjectors.injectMembers(
        personPresenterInjector, new PersonPresenter(personRepositoryProvider.get()));
  }

  public static Factory<PersonPresenter> create(
      MembersInjector<PersonPresenter> personPresenterInjector,
      Provider<UserTopicPresenter> personRepositoryProvider) {
    return new PersonPresenterFactory(personPresenterInjector, personRepositoryProvider);
  }
}
