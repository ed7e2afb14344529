/*
 * Fills the store field of DownloadNotificationListener from the provider; it is used through the
 * inject call in that class's constructor, and a null target throws a NullPointerException.
 */
package app.download2;

import dagger.MembersInjector;

import app.openclass.OpenClassRepository;

import javax.inject.Provider;

public final class DownloadNotificationMembersInjector implements MembersInjector<DownloadNotificationListener> {
  private final Provider<OpenClassRepository> storeProvider;

  public DownloadNotificationMembersInjector(Provider<OpenClassRepository> storeProvider) {
    assert storeProvider != null;
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<DownloadNotificationListener> create(Provider<OpenClassRepository> storeProvider) {
    return new DownloadNotificationMembersInjector(storeProvider);
  }

  @Override
  public void injectMembers(DownloadNotificationListener instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // The provider is asked again on each call, so sharing of the repository depends on the
      // provider's scope.
      instance.store = storeProvider.get();
    }
  }
}
