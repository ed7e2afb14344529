package cn.sylatec.idxyer.openclass.main;

public final class OCMainPresenterFactory implements mi.c_2 {

    private final mh.a_2<MainPresenter> presenterProvider;

    @Override
    public Object b() {
        return createPresenter();
    }

    public OCMainPresenterFactory(mh.a_2<MainPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Each call constructs a new MainPresenter and passes it, with presenterProvider, to mi.e_2.a.
     * Its return value is the result.
     */
    public MainPresenter createPresenter() {
        return mi.e_2.a(presenterProvider, new MainPresenter());
    }

    public static mi.c_2<MainPresenter> create(mh.a_2<MainPresenter> presenterProvider) {
        return new OCMainPresenterFactory(presenterProvider);
    }
}
