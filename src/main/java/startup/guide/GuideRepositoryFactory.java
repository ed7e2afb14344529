package startup.guide;

import cn.sylatec.idxyer.startup.data.remote.GuideService;

import di.internal.c_2;

import nm.a_2;

/**
 * Each b() call creates a new GuideRepository around a GuideService fetched from the provider at
 * that moment.
 */
public final class GuideRepositoryFactory implements c_2 {
  private final a_2<GuideService> guideServiceProvider;

  public GuideRepositoryFactory(a_2<GuideService> guideServiceProvider) {
    // Enforced only when assertions are enabled.
    assert guideServiceProvider != null;
    this.guideServiceProvider = guideServiceProvider;
  }

  @Override
  public Object b() {
    return createRepository();
  }

  public GuideRepository createRepository() {
    return new GuideRepository(guideServiceProvider.b());
  }

  public static c_2<GuideRepository> create(a_2<GuideService> guideServiceProvider) {
    return new GuideRepositoryFactory(guideServiceProvider);
  }
}
