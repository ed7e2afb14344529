package network;

import app.network.NetworkModule;

import router.Router;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the in-process router from NetworkModule.
 */
public final class RouterProvider implements Factory<Router> {
  private final NetworkModule module;

  public RouterProvider(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Router get() {
    return Preconditions.checkNotNull(module.provideRouter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Router> create(NetworkModule module) {
    return new RouterProvider(module);
  }
}
