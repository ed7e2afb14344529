package startup.guide;

import cn.sylatec.idxyer.startup.data.remote.GuideService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() call creates a new GuideRepository around a GuideService fetched from the provider at
 * that moment.
 */
public final class GuideRepositoryFactory implements Factory {
  private final Provider<GuideService> guideServiceProvider;

  public GuideRepositoryFactory(Provider<GuideService> guideServiceProvider) {
    // Enforced only when assertions are enabled.
    assert guideServiceProvider != null;
    this.guideServiceProvider = guideServiceProvider;
  }

  @Override
  public Object get() {
    return createRepository();
  }

  public GuideRepository createRepository() {
    return new GuideRepository(guideServiceProvider.get());
  }

  public static Factory<GuideRepository> create(Provider<GuideService> guideServiceProvider) {
    return new GuideRepositoryFactory(guideServiceProvider);
  }
}
