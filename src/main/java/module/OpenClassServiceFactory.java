/*
 * Supplies an OpenClassService: each request pulls a Retrofit from its provider, passes it to
 * OpenClassApiModule.provideOpenClassService and rejects a null result.
 */
package module;

import cn.sylatec.idxyer.openclass.data.remote.OpenClassService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class OpenClassServiceFactory implements Factory {
  private final OpenClassApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  @Override
  public Object get() {
    return provideOpenClassService();
  }

  /**
   * The asserts are checked only when JVM assertions are enabled; without them, a null argument is
   * stored and surfaces as a NullPointerException on the first provide call.
   */
  public OpenClassServiceFactory(OpenClassApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * If the module returns null, this throws a NullPointerException carrying the message below.
   */
  public OpenClassService provideOpenClassService() {
    return Preconditions.checkNotNull(
        module.provideOpenClassService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OpenClassService> create(
      OpenClassApiModule module, Provider<Retrofit> retrofitProvider) {
    return new OpenClassServiceFactory(module, retrofitProvider);
  }
}
