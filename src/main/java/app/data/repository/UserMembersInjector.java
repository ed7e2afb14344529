/*
 * Fills the dataManager field of an existing UserManager with a UserRepository from the provider.
 * The provider is asked again on each injectMembers call, and create only wraps the constructor.
 */
package app.data.repository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class UserMembersInjector implements MembersInjector<UserManager> {
  private final Provider<UserRepository> userModelProvider;

  public UserMembersInjector(Provider<UserRepository> userModelProvider) {
    assert userModelProvider != null;
    this.userModelProvider = userModelProvider;
  }

  @Override
  public void injectMembers(UserManager instance) {
    // The null check runs before the provider is asked, so a null target never causes a repository
    // to be built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = userModelProvider.get();
  }

  public static MembersInjector<UserManager> create(Provider<UserRepository> userModelProvider) {
    return new UserMembersInjector(userModelProvider);
  }
}
