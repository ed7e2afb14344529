/*
 * Fills the utdDataManager field of an existing UtdManager with a UtdDataManager from the
 * provider. The provider is asked again on each injectMembers call, and create only wraps the
 * constructor.
 */
package app.data.repository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class UtdMembersInjector implements MembersInjector<UtdManager> {
  private final Provider<UtdDataManager> utdModelProvider;

  public UtdMembersInjector(Provider<UtdDataManager> utdModelProvider) {
    assert utdModelProvider != null;
    this.utdModelProvider = utdModelProvider;
  }

  @Override
  public void injectMembers(UtdManager instance) {
    // The null check runs before the provider is asked, so a null target never causes a data
    // manager to be built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.utdDataManager = utdModelProvider.get();
  }

  public static MembersInjector<UtdManager> create(Provider<UtdDataManager> utdModelProvider) {
    return new UtdMembersInjector(utdModelProvider);
  }
}
