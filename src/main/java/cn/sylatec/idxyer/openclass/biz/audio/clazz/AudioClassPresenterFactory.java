/*
 * Dagger factory that yields AudioDetailPresenter: each get builds a new presenter from the
 * repository and MessageApi providers, then runs member injection on it before returning it.
 */
package cn.sylatec.idxyer.openclass.biz.audio.clazz;

import app.message.api.MessageApi;

import app.openclass.OpenClassRepository;

import dagger.MembersInjector;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AudioClassPresenterFactory implements Factory<AudioDetailPresenter> {
  private final MembersInjector<AudioDetailPresenter> audioDetailPresenterMembersInjector;

  private final Provider<OpenClassRepository> repositoryProvider;

  private final Provider<MessageApi> messageApiProvider;

  public AudioClassPresenterFactory(
      MembersInjector<AudioDetailPresenter> audioDetailPresenterMembersInjector,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> messageApiProvider) {
    // Assertions guard the three dependencies only when assertions are enabled.
    assert audioDetailPresenterMembersInjector != null;
    this.audioDetailPresenterMembersInjector = audioDetailPresenterMembersInjector;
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
  public AudioDetailPresenter get() {
    return provide();
  }

  public AudioDetailPresenter provide() {
    // Constructor arguments come first, then the members injector fills fields on that same
    // instance, which injectMembers returns.
    return MembersInjectors.injectMembers(audioDetailPresenterMembersInjector, new AudioDetailPresenter(repositoryProvider.get(), messageApiProvider.get()));
  }

  /**
   * Static entry point equivalent to the constructor, typed as the Factory interface.
   */
  public static Factory<AudioDetailPresenter> create(
      MembersInjector<AudioDetailPresenter> audioDetailPresenterMembersInjector,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> messageApiProvider) {
    return new AudioClassPresenterFactory(audioDetailPresenterMembersInjector, repositoryProvider, messageApiProvider);
  }
}
