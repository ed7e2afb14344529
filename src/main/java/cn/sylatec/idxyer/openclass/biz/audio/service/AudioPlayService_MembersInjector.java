/*
 * Sets the presenter field of an AudioPlayService from a single AudioPlayPresenter provider. There
 * is no activity-level injection step, so injectMembers is one null check followed by one
 * assignment.
 */
package cn.sylatec.idxyer.openclass.biz.audio.service;

public final class AudioPlayService_MembersInjector implements dagger.MembersInjector<AudioPlayService> {
    private final javax.inject.Provider<AudioPlayPresenter> presenterProvider;

    public AudioPlayService_MembersInjector(javax.inject.Provider<AudioPlayPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static dagger.MembersInjector<AudioPlayService> create(javax.inject.Provider<AudioPlayPresenter> presenterProvider) {
        return new AudioPlayService_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(AudioPlayService instance) {
        // A null service throws at once and the provider is never queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The provider is called on every injection, so a service that is injected twice gets
            // the provider's answer each time.
            instance.presenter = presenterProvider.get();
        }
    }
}
