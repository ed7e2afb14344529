package cn.sylatec.idxyer.openclass.biz.audio.free;

import app.message.api.MessageApi;

import app.openclass.OpenClassRepository;

import dagger.MembersInjector;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Dagger factory: it builds the presenter through its constructor, then runs the members injector
 * on it.
 */
public final class FreeAudioPresenterFactory implements Factory<FreeAudioPresenter> {
  /**
   * Despite its name, this is a members injector, not a provider.
   */
  private final MembersInjector<FreeAudioPresenter> presenterProvider;

  private final Provider<OpenClassRepository> repositoryProvider;

  private final Provider<MessageApi> dataManagerProvider;

  public FreeAudioPresenterFactory(
      MembersInjector<FreeAudioPresenter> presenterProvider,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> dataManagerProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public FreeAudioPresenter get() {
    return provide();
  }

  public FreeAudioPresenter provide() {
    // Every call makes a new presenter with fresh dependencies; the repository is fetched before
    // MessageApi.
    return MembersInjectors.injectMembers(presenterProvider, new FreeAudioPresenter(repositoryProvider.get(), dataManagerProvider.get()));
  }

  /**
   * Static entry point that generated components use instead of the constructor.
   */
  public static Factory<FreeAudioPresenter> create(
      MembersInjector<FreeAudioPresenter> presenterProvider,
      Provider<OpenClassRepository> repositoryProvider,
      Provider<MessageApi> dataManagerProvider) {
    return new FreeAudioPresenterFactory(presenterProvider, repositoryProvider, dataManagerProvider);
  }
}
