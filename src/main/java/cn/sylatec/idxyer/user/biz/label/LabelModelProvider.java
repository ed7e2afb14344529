/*
 * Builds LabelPresenter objects. Each get call creates a new presenter with its no-argument
 * constructor, runs the stored members injector on it to fill in its repository, and returns it.
 * No instance is kept, so repeated calls give distinct presenters.
 */
package cn.sylatec.idxyer.user.biz.label;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.MembersInjector;

public final class LabelModelProvider implements Factory<LabelPresenter> {
  private final MembersInjector<LabelPresenter> labelMembersInjector;

  public LabelModelProvider(MembersInjector<LabelPresenter> labelMembersInjector) {
    assert labelMembersInjector != null;
    this.labelMembersInjector = labelMembersInjector;
  }

  @Override
  public LabelPresenter get() {
    return MembersInjectors.injectMembers(labelMembersInjector, new LabelPresenter());
  }

  public static Factory<LabelPresenter> create(MembersInjector<LabelPresenter> labelMembersInjector) {
    return new LabelModelProvider(labelMembersInjector);
  }
}
