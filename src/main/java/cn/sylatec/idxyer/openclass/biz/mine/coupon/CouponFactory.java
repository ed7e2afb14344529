package cn.sylatec.idxyer.openclass.biz.mine.coupon;

import app.openclass.OpenClassRepository;

/**
 * Builds a CouponPresenter from the repository, then passes it with presenterInjector to mi.e_2.a.
 */
public final class CouponFactory implements mi.c_2<CouponPresenter> {

    private final mh.a_2<CouponPresenter> presenterInjector;

    private final nm.a_2<OpenClassRepository> apiProvider;

    public CouponFactory(
            mh.a_2<CouponPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {

        // Checked only when assertions are enabled.
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public CouponPresenter b() {
        return provide();
    }

    public CouponPresenter provide() {
        // The repository is fetched again on every call, so each presenter gets its own lookup.
        return mi.e_2.a(
                presenterInjector,
                new CouponPresenter(
                        apiProvider.b()
                )
        );
    }

    public static mi.c_2<CouponPresenter> create(
            mh.a_2<CouponPresenter> presenterInjector,
            nm.a_2<OpenClassRepository> apiProvider) {
        return new CouponFactory(presenterInjector, apiProvider);
    }
}
