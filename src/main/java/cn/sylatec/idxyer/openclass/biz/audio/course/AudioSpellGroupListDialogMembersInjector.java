/*
 * Dagger members injector for AudioSpellGroupListDialog that sets the dialog's mDataManager field
 * from an OpenClassRepository provider.
 */
package cn.sylatec.idxyer.openclass.biz.audio.course;

import app.openclass.OpenClassRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioSpellGroupListDialogMembersInjector implements MembersInjector<AudioSpellGroupListDialog> {
  private final Provider<OpenClassRepository> repositoryProvider;

  public AudioSpellGroupListDialogMembersInjector(
      Provider<OpenClassRepository> repositoryProvider) {
    // Checked only when assertions are enabled.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AudioSpellGroupListDialog> create(
      Provider<OpenClassRepository> repositoryProvider) {
    return new AudioSpellGroupListDialogMembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(AudioSpellGroupListDialog instance) {
    // A null target fails immediately, before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection takes a new value from the provider; the dialog receives no base injection
    // here.
    instance.mDataManager = repositoryProvider.get();
  }
}
