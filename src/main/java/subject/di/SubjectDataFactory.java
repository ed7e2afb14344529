/*
 * Builds a new SubjectRepository on each get() call from a SubjectService and a
 * SubjectServiceUpdate, each taken from its own provider at that moment. Neither service is
 * requested before get(), and create is a static shortcut to the constructor.
 */
package subject.di;

import cn.sylatec.idxyer.subject.data.remote.SubjectService;
import cn.sylatec.idxyer.subject.data.remote.SubjectServiceUpdate;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SubjectDataFactory implements Factory<SubjectRepository> {
  private final Provider<SubjectService> subjectServiceProvider;

  private final Provider<SubjectServiceUpdate> subjectServiceUpdateProvider;

  public SubjectDataFactory(
      Provider<SubjectService> subjectServiceProvider,
      Provider<SubjectServiceUpdate> subjectServiceUpdateProvider) {
    assert subjectServiceProvider != null;
    this.subjectServiceProvider = subjectServiceProvider;
    assert subjectServiceUpdateProvider != null;
    this.subjectServiceUpdateProvider = subjectServiceUpdateProvider;
  }

  @Override
  public SubjectRepository get() {
    // Arguments are evaluated left to right, so if the SubjectService provider throws, the update
    // provider is never called and no repository is built.
    return new SubjectRepository(
        subjectServiceProvider.get(), subjectServiceUpdateProvider.get());
  }

  public static Factory<SubjectRepository> create(
      Provider<SubjectService> subjectServiceProvider,
      Provider<SubjectServiceUpdate> subjectServiceUpdateProvider) {
    return new SubjectDataFactory(subjectServiceProvider, subjectServiceUpdateProvider);
  }
}
