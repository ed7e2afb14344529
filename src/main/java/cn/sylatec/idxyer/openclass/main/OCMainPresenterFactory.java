package cn.sylatec.idxyer.openclass.main;

public final class OCMainPresenterFactory implements dagger.internal.Factory {

    private final dagger.MembersInjector<MainPresenter> presenterProvider;

    @Override
    public Object get() {
        return createPresenter();
    }

    public OCMainPresenterFactory(dagger.MembersInjector<MainPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Each call constructs a new MainPresenter and passes it, with presenterProvider, to dagger.internal.MembersInjectors.injectMembers.
     * Its return value is the result.
     */
    public MainPresenter createPresenter() {
        return dagger.internal.MembersInjectors.injectMembers(presenterProvider, new MainPresenter());
    }

    public static dagger.internal.Factory<MainPresenter> create(dagger.MembersInjector<MainPresenter> presenterProvider) {
        return new OCMainPresenterFactory(presenterProvider);
    }
}
