/*
 * Sets the dataManager field of a SpellGroupListDialog from the OpenClassRepository provider,
 * reading the provider on each injectMembers call. The dialog itself is created elsewhere and only
 * filled in here.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail;

import dagger.MembersInjector;
import app.openclass.OpenClassRepository;
import javax.inject.Provider;

public final class SpellGroupListDialogMembersInjector implements MembersInjector<SpellGroupListDialog> {
  private final Provider<OpenClassRepository> repository;

  public SpellGroupListDialogMembersInjector(Provider<OpenClassRepository> repository) {
    assert repository != null;
    this.repository = repository;
  }

  public static MembersInjector<SpellGroupListDialog> create(
      Provider<OpenClassRepository> repository) {
    return new SpellGroupListDialogMembersInjector(repository);
  }

  @Override
  public void injectMembers(SpellGroupListDialog instance) {
    // A null dialog ends in a NullPointerException with no field set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = repository.get();
  }
}
