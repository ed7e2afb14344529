/*
 * Supplies a SubjectService by calling the module's createSubjectService with the Retrofit
 * instance the provider returns. The module object is held directly rather than behind a provider,
 * and create only wraps the constructor.
 */
package subject.api;

import cn.sylatec.idxyer.subject.data.remote.SubjectService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SubjectServiceFactory2 implements Factory<SubjectService> {
  private final SubjectServiceFactory apiModule;

  private final Provider<Retrofit> retrofitProvider;

  public SubjectServiceFactory2(
      SubjectServiceFactory apiModule, Provider<Retrofit> retrofitProvider) {
    assert apiModule != null;
    this.apiModule = apiModule;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SubjectService get() {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of handing null to the caller.
    return Preconditions.checkNotNull(
        apiModule.createSubjectService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubjectService> create(
      SubjectServiceFactory apiModule, Provider<Retrofit> retrofitProvider) {
    return new SubjectServiceFactory2(apiModule, retrofitProvider);
  }
}
