package cn.sylatec.idxyer.openclass.biz.audio.play;

import app.openclass.OpenClassRepository;

/**
 * Builds an AudioPlayPresenter from an OpenClassRepository, then passes it through the presenter
 * injector.
 */
public final class AudioPlayPresenter_Factory implements mi.c_2<AudioPlayPresenter> {
    private final mh.a_2<AudioPlayPresenter> presenterInjector;
    private final nm.a_2<OpenClassRepository> dataProvider;

    /**
     * The asserts are active only with assertions enabled. Otherwise null providers are kept.
     */
    public AudioPlayPresenter_Factory(mh.a_2<AudioPlayPresenter> presenterInjector,
                                      nm.a_2<OpenClassRepository> dataProvider) {
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    @Override
    public AudioPlayPresenter b() {
        return createPresenter();
    }

    /**
     * The repository goes into the constructor first. The injector is applied to the finished
     * object by mi.e_2.a.
     */
    public AudioPlayPresenter createPresenter() {
        return mi.e_2.a(presenterInjector, new AudioPlayPresenter(dataProvider.b()));
    }

    public static mi.c_2<AudioPlayPresenter> create(
            mh.a_2<AudioPlayPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> dataProvider) {
        return new AudioPlayPresenter_Factory(presenterInjector, dataProvider);
    }

}
