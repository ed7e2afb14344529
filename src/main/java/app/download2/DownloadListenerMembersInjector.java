/*
 * Fills the mDataManager field of an AudioDownloadManager with a repository taken from the
 * provider; create is the factory entry point, and injecting into a null target throws a
 * NullPointerException instead of writing the field.
 */
package app.download2;

import dagger.MembersInjector;

import app.openclass.OpenClassRepository;

import javax.inject.Provider;

public final class DownloadListenerMembersInjector implements MembersInjector<AudioDownloadManager> {
  private final Provider<OpenClassRepository> dataManagerProvider;

  public DownloadListenerMembersInjector(Provider<OpenClassRepository> dataManagerProvider) {
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<AudioDownloadManager> create(Provider<OpenClassRepository> dataManagerProvider) {
    return new DownloadListenerMembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(AudioDownloadManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // The provider is asked again on every injection, so whether instances share one repository
      // depends on how the provider is scoped.
      instance.mDataManager = dataManagerProvider.get();
    }
  }
}
