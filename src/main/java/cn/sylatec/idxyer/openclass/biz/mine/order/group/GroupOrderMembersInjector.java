/*
 * Sets a GroupPresenter's mDataManager field to the repository returned by dataSourceProvider.
 * That makes it a fit for the MembersInjector<GroupPresenter> that GroupOrderDetailFactory
 * expects, whose no-argument construction supplies no repository.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group;

import dagger.MembersInjector;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class GroupOrderMembersInjector implements MembersInjector<GroupPresenter> {
  private final Provider<OpenClassRepository> dataSourceProvider;

  public GroupOrderMembersInjector(Provider<OpenClassRepository> dataSourceProvider) {
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  public static MembersInjector<GroupPresenter> create(
      Provider<OpenClassRepository> dataSourceProvider) {
    return new GroupOrderMembersInjector(dataSourceProvider);
  }

  @Override
  public void injectMembers(GroupPresenter instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(GroupPresenter instance) {
    // A null presenter is rejected before the provider is asked for anything, so a failed call
    // never requests a repository.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDataManager = dataSourceProvider.get();
  }
}
