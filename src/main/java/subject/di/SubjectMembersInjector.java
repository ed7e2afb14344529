/*
 * Fills the repository field of an existing SubjectRepositoryHolder with a SubjectRepository from
 * the provider. The provider is asked again on each injectMembers call, and create only wraps the
 * constructor.
 */
package subject.di;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SubjectMembersInjector implements MembersInjector<SubjectRepositoryHolder> {
  private final Provider<SubjectRepository> subjectModelProvider;

  public SubjectMembersInjector(Provider<SubjectRepository> subjectModelProvider) {
    assert subjectModelProvider != null;
    this.subjectModelProvider = subjectModelProvider;
  }

  @Override
  public void injectMembers(SubjectRepositoryHolder instance) {
    // The null check runs before the provider is asked, so a null target never causes a repository
    // to be built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = subjectModelProvider.get();
  }

  public static MembersInjector<SubjectRepositoryHolder> create(
      Provider<SubjectRepository> subjectModelProvider) {
    return new SubjectMembersInjector(subjectModelProvider);
  }
}
