/*
 * Supplies CouponPresenter instances on demand: each get() or provide() call builds a new
 * presenter around whatever apiProvider returns at that moment, then lets presenterInjector fill
 * its remaining members before returning it. create() is the static entry point that wraps both
 * dependencies in a new factory.
 */
package cn.sylatec.idxyer.openclass.biz.mine.coupon;

import app.openclass.OpenClassRepository;

/**
 * Builds a CouponPresenter from the repository, then passes it with presenterInjector to dagger.internal.MembersInjectors.injectMembers.
 */
public final class CouponFactory implements dagger.internal.Factory<CouponPresenter> {

    private final dagger.MembersInjector<CouponPresenter> presenterInjector;

    private final javax.inject.Provider<OpenClassRepository> apiProvider;

    public CouponFactory(
            dagger.MembersInjector<CouponPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {

        // These null checks are Java assertions, which run only when assertions are enabled;
        // otherwise a null argument is stored and the failure surfaces as a NullPointerException
        // at the first get().
        assert presenterInjector != null;
        this.presenterInjector = presenterInjector;
        assert apiProvider != null;

        this.apiProvider = apiProvider;
    }

    @Override
    public CouponPresenter get() {
        return provide();
    }

    public CouponPresenter provide() {
        // MembersInjectors.injectMembers calls presenterInjector.injectMembers on the new
        // presenter and returns that same object, so constructor injection always precedes member
        // injection.
        return dagger.internal.MembersInjectors.injectMembers(
                presenterInjector,
                new CouponPresenter(
                        apiProvider.get()
                )
        );
    }

    public static dagger.internal.Factory<CouponPresenter> create(
            dagger.MembersInjector<CouponPresenter> presenterInjector,
            javax.inject.Provider<OpenClassRepository> apiProvider) {
        return new CouponFactory(presenterInjector, apiProvider);
    }
}
