/*
 * Builds a new LabelRepository on each get() call from the LabelService the provider returns at
 * that moment. No service is requested until get() runs, and create is a static shortcut to the
 * constructor.
 */
package app.data.repository;

import cn.sylatec.idxyer.user.data.remote.LabelService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LabelRepositoryFactory implements Factory<LabelRepository> {
  private final Provider<LabelService> labelServiceProvider;

  public LabelRepositoryFactory(Provider<LabelService> labelServiceProvider) {
    assert labelServiceProvider != null;
    this.labelServiceProvider = labelServiceProvider;
  }

  @Override
  public LabelRepository get() {
    return new LabelRepository(labelServiceProvider.get());
  }

  public static Factory<LabelRepository> create(Provider<LabelService> labelServiceProvider) {
    return new LabelRepositoryFactory(labelServiceProvider);
  }
}
