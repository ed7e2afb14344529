package app.network;

import retrofit2.CallAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the default call adapter factory from NetworkModule.
 */
public final class CallAdapterFactoryProvider implements Factory<CallAdapter.Factory> {
  private final NetworkModule module;

  public CallAdapterFactoryProvider(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CallAdapter.Factory get() {
    return Preconditions.checkNotNull(module.provideCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CallAdapter.Factory> create(NetworkModule module) {
    return new CallAdapterFactoryProvider(module);
  }
}
