/*
 * Sets a LearningTimeExchangeDialog's mDataManager field to the repository supplied by
 * dataSourceProvider. The dialog receives the repository through this field assignment after it
 * has been created, not through a constructor. create and the constructor only store the provider.
 */
package cn.sylatec.idxyer.openclass.biz.mine.week;

import dagger.MembersInjector;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class LearningTimeExchangeDialogMembersInjector implements MembersInjector<LearningTimeExchangeDialog> {
  private final Provider<OpenClassRepository> dataSourceProvider;

  public LearningTimeExchangeDialogMembersInjector(
      Provider<OpenClassRepository> dataSourceProvider) {
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  public static MembersInjector<LearningTimeExchangeDialog> create(
      Provider<OpenClassRepository> dataSourceProvider) {
    return new LearningTimeExchangeDialogMembersInjector(dataSourceProvider);
  }

  @Override
  public void injectMembers(LearningTimeExchangeDialog instance) {
    injectDialog(instance);
  }

  public void injectDialog(LearningTimeExchangeDialog instance) {
    if (instance == null) {
      // A null dialog fails here, before the provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written only when injection runs, so the dialog holds the repository only after
    // injectDialog has completed.
    instance.mDataManager = dataSourceProvider.get();
  }
}
