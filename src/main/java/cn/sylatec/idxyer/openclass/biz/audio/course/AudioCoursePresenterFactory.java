/*
 * Dagger factory that yields AudioCoursePresenter: each get builds a new presenter from the
 * repository and MessageApi providers, then runs member injection on it before returning it.
 */
package cn.sylatec.idxyer.openclass.biz.audio.course;

import app.message.api.MessageApi;

import app.openclass.OpenClassRepository;

import dagger.MembersInjector;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AudioCoursePresenterFactory implements Factory<AudioCoursePresenter> {
  private final MembersInjector<AudioCoursePresenter> audioCoursePresenterMembersInjector;

  private final Provider<OpenClassRepository> repositoryProvider;

  private final Provider<MessageApi> messageApiProvider;

  public AudioCoursePresenterFactory(
      MembersInjector<AudioCoursePresenter> audioCoursePresenterMembersInjector,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> messageApiProvider) {
    // Assertions guard the three dependencies only when assertions are enabled.
    assert audioCoursePresenterMembersInjector != null;
    this.audioCoursePresenterMembersInjector = audioCoursePresenterMembersInjector;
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
  public AudioCoursePresenter get() {
    return provide();
  }

  public AudioCoursePresenter provide() {
    // Constructor arguments come first, then the members injector fills fields on that same
    // instance, which injectMembers returns.
    return MembersInjectors.injectMembers(audioCoursePresenterMembersInjector, new AudioCoursePresenter(repositoryProvider.get(), messageApiProvider.get()));
  }

  /**
   * Static entry point equivalent to the constructor, typed as the Factory interface.
   */
  public static Factory<AudioCoursePresenter> create(
      MembersInjector<AudioCoursePresenter> audioCoursePresenterMembersInjector,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> messageApiProvider) {
    return new AudioCoursePresenterFactory(audioCoursePresenterMembersInjector, repositoryProvider, messageApiProvider);
  }
}
