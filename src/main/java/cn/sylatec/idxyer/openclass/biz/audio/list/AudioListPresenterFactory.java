/*
 * Dagger factory that yields AudioListPresenter: each get builds a new presenter from the
 * repository and MessageApi providers, then runs member injection on it before returning it.
 */
package cn.sylatec.idxyer.openclass.biz.audio.list;

import app.message.api.MessageApi;

import app.openclass.OpenClassRepository;

import dagger.MembersInjector;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AudioListPresenterFactory implements Factory<AudioListPresenter> {
  private final MembersInjector<AudioListPresenter> audioListPresenterMembersInjector;

  private final Provider<OpenClassRepository> repositoryProvider;

  private final Provider<MessageApi> messageApiProvider;

  public AudioListPresenterFactory(
      MembersInjector<AudioListPresenter> audioListPresenterMembersInjector,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> messageApiProvider) {
    // Assertions guard the three dependencies only when assertions are enabled.
    assert audioListPresenterMembersInjector != null;
    this.audioListPresenterMembersInjector = audioListPresenterMembersInjector;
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
  public AudioListPresenter get() {
    return provide();
  }

  public AudioListPresenter provide() {
    // Constructor arguments come first, then the members injector fills fields on that same
    // instance, which injectMembers returns.
    return MembersInjectors.injectMembers(audioListPresenterMembersInjector, new AudioListPresenter(repositoryProvider.get(), messageApiProvider.get()));
  }

  /**
   * Static entry point equivalent to the constructor, typed as the Factory interface.
   */
  public static Factory<AudioListPresenter> create(
      MembersInjector<AudioListPresenter> audioListPresenterMembersInjector,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> messageApiProvider) {
    return new AudioListPresenterFactory(audioListPresenterMembersInjector, repositoryProvider, messageApiProvider);
  }
}
