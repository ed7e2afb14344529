/*
 * Dagger factory for DocumentsService that pulls a Retrofit from its provider and passes it to
 * UserServiceProvider.provideDocumentsService.
 */
package app.remote.di;

import cn.sylatec.idxyer.user.data.remote.DocumentsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class DocumentsServiceFactory implements Factory<DocumentsService> {
  private final UserServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public DocumentsServiceFactory(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    // Null arguments are caught here only when assertions are enabled at runtime.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DocumentsService get() {
    // Every get() repeats both the provider call and the module call, since nothing is cached
    // here; a null from the module becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideDocumentsService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DocumentsService> create(
      UserServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new DocumentsServiceFactory(module, retrofitProvider);
  }
}
