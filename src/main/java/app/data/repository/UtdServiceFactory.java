/*
 * Builds a new UtdDataManager on each get() call from the UTDService the provider returns at that
 * moment. Nothing is requested until get() runs, and create is a static shortcut to the
 * constructor.
 */
package app.data.repository;

import cn.sylatec.idxyer.user.data.remote.UTDService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UtdServiceFactory implements Factory<UtdDataManager> {
  private final Provider<UTDService> utdServiceProvider;

  public UtdServiceFactory(Provider<UTDService> utdServiceProvider) {
    assert utdServiceProvider != null;
    this.utdServiceProvider = utdServiceProvider;
  }

  @Override
  public UtdDataManager get() {
    return new UtdDataManager(utdServiceProvider.get());
  }

  public static Factory<UtdDataManager> create(Provider<UTDService> utdServiceProvider) {
    return new UtdServiceFactory(utdServiceProvider);
  }
}
