/*
 * Builds AudioPlayPresenter objects from within the service package. Each request constructs a
 * presenter from the repository provider's current value and runs the presenter injector over it
 * before returning it. get only delegates to createPresenter, so both give the same kind of
 * result. The static create is a constructor shortcut that takes the injector first and the
 * repository provider second.
 */
package cn.sylatec.idxyer.openclass.biz.audio.service;

import app.openclass.OpenClassRepository;

public final class AudioPlayController_Factory implements dagger.internal.Factory<AudioPlayPresenter> {
    private final dagger.MembersInjector<AudioPlayPresenter> presenterInjector;
    /**
     * Queried once for each created presenter and never while this factory itself is being built.
     */
    private final javax.inject.Provider<OpenClassRepository> repositoryProvider;

    public AudioPlayController_Factory(dagger.MembersInjector<AudioPlayPresenter> presenterInjector,
                                       javax.inject.Provider<OpenClassRepository> repositoryProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public AudioPlayPresenter get() {
        // Each call yields a distinct presenter object; nothing is cached between calls.
        return createPresenter();
    }

    /**
     * A new presenter is built on each call from the repository, then handed to dagger.internal.MembersInjectors.injectMembers with the
     * injector.
     */
    public AudioPlayPresenter createPresenter() {
        return dagger.internal.MembersInjectors.injectMembers(presenterInjector, new AudioPlayPresenter(repositoryProvider.get()));
    }

    public static dagger.internal.Factory<AudioPlayPresenter> create(
            dagger.MembersInjector<AudioPlayPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> repositoryProvider) {
        // No checks are made here beyond the asserts in the constructor.
        return new AudioPlayController_Factory(presenterInjector, repositoryProvider);
    }
}
