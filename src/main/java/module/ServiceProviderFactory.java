/*
 * Supplies a MessageApi: each request takes a Router from its provider, passes it to
 * RemoteApiModule.provideOCRemoteService and rejects a null result.
 */
package module;

import app.message.api.MessageApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import router.Router;

public final class ServiceProviderFactory implements Factory {
  private final RemoteApiModule module;

  private final Provider<Router> dependencyProvider;

  @Override
  public Object get() {
    return provideService();
  }

  /**
   * The asserts are checked only when JVM assertions are enabled; otherwise null arguments are
   * stored as given.
   */
  public ServiceProviderFactory(RemoteApiModule module, Provider<Router> dependencyProvider) {
    assert module != null;
    this.module = module;
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
  }

  /**
   * This throws a NullPointerException with the message below if the module returns null; nothing
   * is cached, so the module method runs again on every call.
   */
  public MessageApi provideService() {
    return Preconditions.checkNotNull(
        module.provideOCRemoteService(dependencyProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MessageApi> create(
      RemoteApiModule module, Provider<Router> dependencyProvider) {
    return new ServiceProviderFactory(module, dependencyProvider);
  }
}
