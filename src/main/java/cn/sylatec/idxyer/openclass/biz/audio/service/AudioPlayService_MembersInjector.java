package cn.sylatec.idxyer.openclass.biz.audio.service;

/**
 * Fills the presenter field of AudioPlayService from a single provider.
 */
public final class AudioPlayService_MembersInjector implements mh.a_2<AudioPlayService> {
    private final nm.a_2<AudioPlayPresenter> controllerProvider;

    /**
     * With assertions disabled, a null provider is accepted here.
     */
    public AudioPlayService_MembersInjector(nm.a_2<AudioPlayPresenter> controllerProvider) {
        assert controllerProvider != null;
        this.controllerProvider = controllerProvider;
    }

    public static mh.a_2<AudioPlayService> create(nm.a_2<AudioPlayPresenter> controllerProvider) {
        return new AudioPlayService_MembersInjector(controllerProvider);
    }

    /**
     * Throws on a null service, so the provider is never called for it.
     */
    @Override
    public void injectMembers(AudioPlayService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.presenter = controllerProvider.b();
        }
    }
}
