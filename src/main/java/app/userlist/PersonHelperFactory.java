/*
 * Builds a new UserTopicAdapter on each get() call. It first constructs the adapter with a
 * UserTopicPresenter taken from the provider, then passes that instance to the members injector,
 * and returns the same instance. create is a static shortcut to the constructor.
 */
package app.userlist;

import cn.sylatec.idxyer.user.biz.person.UserTopicPresenter;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PersonHelperFactory implements Factory<UserTopicAdapter> {
  private final MembersInjector<UserTopicAdapter> personHelperInjector;

  private final Provider<UserTopicPresenter> personRepositoryProvider;

  public PersonHelperFactory(
      MembersInjector<UserTopicAdapter> personHelperInjector,
      Provider<UserTopicPresenter> personRepositoryProvider) {
    assert personHelperInjector != null;
    this.personHelperInjector = personHelperInjector;
    assert personRepositoryProvider != null;
    this.personRepositoryProvider = personRepositoryProvider;
  }

  @Override
  public UserTopicAdapter get() {
    // Construction comes first and field injection second, so fields set by the injector are not
    // yet available while the UserTopicAdapter constructor runs.
    return MembersInjectors.injectMembers(
        personHelperInjector, new UserTopicAdapter(personRepositoryProvider.get()));
  }

  public static Factory<UserTopicAdapter> create(
      MembersInjector<UserTopicAdapter> personHelperInjector,
      Provider<UserTopicPresenter> personRepositoryProvider) {
    return new PersonHelperFactory(personHelperInjector, personRepositoryProvider);
  }
}
