/*
 * Supplies GroupPresenter instances built with the no-argument constructor and then run through
 * the stored members injector. Any repository or other dependency the presenter needs therefore
 * arrives only through that injector's field assignments, never through construction.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GroupOrderDetailFactory implements Factory<GroupPresenter> {
  private final MembersInjector<GroupPresenter> presenterInjector;

  public GroupOrderDetailFactory(MembersInjector<GroupPresenter> presenterInjector) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
  }

  @Override
  public GroupPresenter get() {
    return provideGroupOrder();
  }

  public static Factory<GroupPresenter> create(MembersInjector<GroupPresenter> presenterInjector) {
    return new GroupOrderDetailFactory(presenterInjector);
  }

  public GroupPresenter provideGroupOrder() {
    // The presenter returned is the same object just constructed, after injectMembers has
    // processed it.
    return MembersInjectors.injectMembers(presenterInjector, new GroupPresenter());
  }
}
