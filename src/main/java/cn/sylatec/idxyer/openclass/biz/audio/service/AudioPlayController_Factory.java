package cn.sylatec.idxyer.openclass.biz.audio.service;

import app.openclass.OpenClassRepository;

/**
 * Despite the name, this class builds AudioPlayPresenter the same way AudioPlayPresenter_Factory
 * does.
 */
public final class AudioPlayController_Factory implements mi.c_2<AudioPlayPresenter> {
    private final mh.a_2<AudioPlayPresenter> presenterInjector;
    private final nm.a_2<OpenClassRepository> dataProvider;

    /**
     * The asserts check providers only when assertions are enabled. Otherwise nulls pass through.
     */
    public AudioPlayController_Factory(mh.a_2<AudioPlayPresenter> presenterInjector,
                                       nm.a_2<OpenClassRepository> dataProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    @Override
    public AudioPlayPresenter b() {
        return createController();
    }

    /**
     * A new presenter is built on each call from the repository, then handed to mi.e_2.a with the
     * injector.
     */
    public AudioPlayPresenter createController() {
        return mi.e_2.a(presenterInjector, new AudioPlayPresenter(dataProvider.b()));
    }

    public static mi.c_2<AudioPlayPresenter> create(
            mh.a_2<AudioPlayPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> dataProvider) {
        return new AudioPlayController_Factory(presenterInjector, dataProvider);
    }
}
