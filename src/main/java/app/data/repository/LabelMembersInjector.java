/*
 * Fills the dataManager field of an existing LabelManager with a LabelRepository from the
 * provider. The provider is asked again on each injectMembers call, and create only wraps the
 * constructor.
 */
package app.data.repository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LabelMembersInjector implements MembersInjector<LabelManager> {
  private final Provider<LabelRepository> labelModelProvider;

  public LabelMembersInjector(Provider<LabelRepository> labelModelProvider) {
    assert labelModelProvider != null;
    this.labelModelProvider = labelModelProvider;
  }

  @Override
  public void injectMembers(LabelManager instance) {
    // The null check runs before the provider is asked, so a null target never causes a repository
    // to be built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = labelModelProvider.get();
  }

  public static MembersInjector<LabelManager> create(Provider<LabelRepository> labelModelProvider) {
    return new LabelMembersInjector(labelModelProvider);
  }
}
