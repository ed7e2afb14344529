/*
 * Fills a BadgeUpgradeDialog's mDataManager field with an OpenClassRepository from the provider.
 * Unlike the screen injectors, there is no base-class injection step and no presenter.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge;

import dagger.MembersInjector;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class BadgeUpgradeDialogInjector implements MembersInjector<BadgeUpgradeDialog> {
  private final Provider<OpenClassRepository> serviceProvider;

  public BadgeUpgradeDialogInjector(Provider<OpenClassRepository> serviceProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  public static MembersInjector<BadgeUpgradeDialog> create(
      Provider<OpenClassRepository> serviceProvider) {
    return new BadgeUpgradeDialogInjector(serviceProvider);
  }

  @Override
  public void injectMembers(BadgeUpgradeDialog instance) {
    injectDialog(instance);
  }

  public void injectDialog(BadgeUpgradeDialog instance) {
    // A null dialog throws before the provider is asked for a repository.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The repository is fetched each time a dialog is injected.
    instance.mDataManager = serviceProvider.get();
  }
}
