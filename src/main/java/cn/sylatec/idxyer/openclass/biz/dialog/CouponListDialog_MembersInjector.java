/*
 * Gives a CouponListDialog its OpenClassRepository by assigning the repository provider's value to
 * the mDataManager field. The provider is fixed at construction and reused for every dialog passed
 * in.
 */
package cn.sylatec.idxyer.openclass.biz.dialog;

import app.openclass.OpenClassRepository;

public final class CouponListDialog_MembersInjector implements dagger.MembersInjector<CouponListDialog> {
    private final javax.inject.Provider<OpenClassRepository> serviceProvider;

    public CouponListDialog_MembersInjector(javax.inject.Provider<OpenClassRepository> serviceProvider) {
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public void injectMembers(CouponListDialog instance) {
        // This check throws rather than returns, so the assignment below is never reached with a
        // null instance.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is queried per call, so each dialog gets whatever repository the binding
        // yields when it is injected.
        instance.mDataManager = serviceProvider.get();
    }

    public static dagger.MembersInjector<CouponListDialog> create(javax.inject.Provider<OpenClassRepository> serviceProvider) {
        return new CouponListDialog_MembersInjector(serviceProvider);
    }
}
