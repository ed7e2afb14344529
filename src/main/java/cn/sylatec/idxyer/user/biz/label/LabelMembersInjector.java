/*
 * Sets the label repository on a LabelPresenter. Each injectLabel call assigns mLabelDataManager
 * from the stored provider after checking that the presenter is not null. injectMembers is the
 * interface entry point and only forwards.
 */
package cn.sylatec.idxyer.user.biz.label;

import app.data.repository.LabelRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LabelMembersInjector implements MembersInjector<LabelPresenter> {
  private final Provider<LabelRepository> labelDataManagerProvider;

  public LabelMembersInjector(Provider<LabelRepository> labelDataManagerProvider) {
    assert labelDataManagerProvider != null;
    this.labelDataManagerProvider = labelDataManagerProvider;
  }

  public static MembersInjector<LabelPresenter> create(Provider<LabelRepository> labelDataManagerProvider) {
    return new LabelMembersInjector(labelDataManagerProvider);
  }

  @Override
  public void injectMembers(LabelPresenter instance) {
    injectLabel(instance);
  }

  public void injectLabel(LabelPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned directly, so the field must be visible from this package; each call resolves the
    // provider again.
    instance.mLabelDataManager = labelDataManagerProvider.get();
  }
}
