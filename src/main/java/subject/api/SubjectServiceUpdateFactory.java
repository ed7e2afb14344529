/*
 * Supplies a SubjectServiceUpdate by calling the module's createSubjectServiceUpdate with the
 * Retrofit instance the provider returns. The module object is held directly rather than behind a
 * provider, and create only wraps the constructor.
 */
package subject.api;

import cn.sylatec.idxyer.subject.data.remote.SubjectServiceUpdate;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SubjectServiceUpdateFactory implements Factory<SubjectServiceUpdate> {
  private final SubjectServiceFactory apiModule;

  private final Provider<Retrofit> retrofitProvider;

  public SubjectServiceUpdateFactory(
      SubjectServiceFactory apiModule, Provider<Retrofit> retrofitProvider) {
    assert apiModule != null;
    this.apiModule = apiModule;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SubjectServiceUpdate get() {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // callers never receive null from get().
    return Preconditions.checkNotNull(
        apiModule.createSubjectServiceUpdate(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubjectServiceUpdate> create(
      SubjectServiceFactory apiModule, Provider<Retrofit> retrofitProvider) {
    return new SubjectServiceUpdateFactory(apiModule, retrofitProvider);
  }
}
