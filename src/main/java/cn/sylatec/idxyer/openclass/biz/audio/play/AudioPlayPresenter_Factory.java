/*
 * Supplies AudioPlayPresenter instances. Each one is constructed with the repository provider's
 * current value and then passed through the presenter injector. get only delegates to
 * createPresenter, so every get returns a newly constructed presenter. The static create builds
 * the factory from the same injector and provider pair.
 */
package cn.sylatec.idxyer.openclass.biz.audio.play;

import app.openclass.OpenClassRepository;

public final class AudioPlayPresenter_Factory implements dagger.internal.Factory<AudioPlayPresenter> {
    /**
     * This injector runs only after the constructor has finished, so anything it injects sees a
     * fully constructed presenter.
     */
    private final dagger.MembersInjector<AudioPlayPresenter> presenterInjector;
    private final javax.inject.Provider<OpenClassRepository> dataProvider;

    public AudioPlayPresenter_Factory(dagger.MembersInjector<AudioPlayPresenter> presenterInjector,
                                      javax.inject.Provider<OpenClassRepository> dataProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    @Override
    public AudioPlayPresenter get() {
        // Nothing is cached here: two get calls produce two presenter objects, even when the
        // repository provider returns the same repository.
        return createPresenter();
    }

    /**
     * The repository goes into the constructor first. The injector is applied to the finished
     * object by dagger.internal.MembersInjectors.injectMembers.
     */
    public AudioPlayPresenter createPresenter() {
        return dagger.internal.MembersInjectors.injectMembers(presenterInjector, new AudioPlayPresenter(dataProvider.get()));
    }

    public static dagger.internal.Factory<AudioPlayPresenter> create(
            dagger.MembersInjector<AudioPlayPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> dataProvider) {
        return new AudioPlayPresenter_Factory(presenterInjector, dataProvider);
    }

}
