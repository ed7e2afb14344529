/*
 * Supplies LabelAdapter objects. Each get call takes a presenter from the presenter provider,
 * passes it to a new adapter's constructor, and then runs the stored adapter members injector on
 * the result. The field named labelPresenterProvider holds that adapter injector. Nothing is
 * cached.
 */
package cn.sylatec.idxyer.user.biz.label;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LabelPresenterProvider implements Factory<LabelAdapter> {
  private final MembersInjector<LabelAdapter> labelPresenterProvider;

  private final Provider<LabelPresenter> presenterProvider;

  public LabelPresenterProvider(MembersInjector<LabelAdapter> labelPresenterProvider, Provider<LabelPresenter> presenterProvider) {
    assert labelPresenterProvider != null;
    this.labelPresenterProvider = labelPresenterProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public LabelAdapter get() {
    // The presenter is resolved before the adapter exists because the constructor needs it; member
    // injection follows only after construction.
    return MembersInjectors.injectMembers(labelPresenterProvider,
        new LabelAdapter(presenterProvider.get()));
  }

  public static Factory<LabelAdapter> create(MembersInjector<LabelAdapter> labelPresenterProvider, Provider<LabelPresenter> presenterProvider) {
    return new LabelPresenterProvider(labelPresenterProvider, presenterProvider);
  }
}
