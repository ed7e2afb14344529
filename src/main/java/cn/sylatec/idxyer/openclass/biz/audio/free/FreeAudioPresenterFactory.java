/*
 * Dagger factory that yields FreeAudioPresenter: each get builds a new presenter from the
 * repository and MessageApi providers, then runs member injection on it before returning it.
 */
package cn.sylatec.idxyer.openclass.biz.audio.free;

import app.message.api.MessageApi;

import app.openclass.OpenClassRepository;

import dagger.MembersInjector;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class FreeAudioPresenterFactory implements Factory<FreeAudioPresenter> {
  private final MembersInjector<FreeAudioPresenter> freeAudioPresenterMembersInjector;

  private final Provider<OpenClassRepository> repositoryProvider;

  private final Provider<MessageApi> messageApiProvider;

  public FreeAudioPresenterFactory(
      MembersInjector<FreeAudioPresenter> freeAudioPresenterMembersInjector,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> messageApiProvider) {
    // Assertions guard the three dependencies only when assertions are enabled.
    assert freeAudioPresenterMembersInjector != null;
    this.freeAudioPresenterMembersInjector = freeAudioPresenterMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert messageApiProvider != null;
    this.messageApiProvider = messageApiProvider;
  }

  /**
   * get simply delegates to provide, so the factory caches nothing and every request builds a
   * fresh presenter.
   */
  @Override
  public FreeAudioPresenter get() {
    return provide();
  }

  public FreeAudioPresenter provide() {
    // Constructor arguments come first, then the members injector fills fields on that same
    // instance, which injectMembers returns.
    return MembersInjectors.injectMembers(freeAudioPresenterMembersInjector, new FreeAudioPresenter(repositoryProvider.get(), messageApiProvider.get()));
  }

  /**
   * Static entry point equivalent to the constructor, typed as the Factory interface.
   */
  public static Factory<FreeAudioPresenter> create(
      MembersInjector<FreeAudioPresenter> freeAudioPresenterMembersInjector,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> messageApiProvider) {
    return new FreeAudioPresenterFactory(freeAudioPresenterMembersInjector, repositoryProvider, messageApiProvider);
  }
}
