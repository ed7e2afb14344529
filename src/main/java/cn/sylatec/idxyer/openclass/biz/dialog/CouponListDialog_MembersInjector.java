package cn.sylatec.idxyer.openclass.biz.dialog;

import app.openclass.OpenClassRepository;

/**
 * Fills the dataManager field of CouponListDialog from an OpenClassRepository provider.
 */
public final class CouponListDialog_MembersInjector implements mh.a_2<CouponListDialog> {
    private final nm.a_2<OpenClassRepository> serviceProvider;

    /**
     * With assertions disabled, a null provider is accepted here.
     */
    public CouponListDialog_MembersInjector(nm.a_2<OpenClassRepository> serviceProvider) {
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    /**
     * A null dialog throws before the provider is called.
     */
    @Override
    public void injectMembers(CouponListDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataManager = serviceProvider.b();
    }

    public static mh.a_2<CouponListDialog> create(nm.a_2<OpenClassRepository> serviceProvider) {
        return new CouponListDialog_MembersInjector(serviceProvider);
    }
}
