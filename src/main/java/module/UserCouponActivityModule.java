/*
 * Declares an injector type for UserCouponActivity and an empty builder, both taking their methods
 * from dagger.android's AndroidInjector types.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.coupon.UserCouponActivity;

import dagger.android.AndroidInjector;

public abstract class UserCouponActivityModule {
    public interface UserCouponActivitySubcomponent extends AndroidInjector<UserCouponActivity> {
        abstract class Builder extends AndroidInjector.Builder<UserCouponActivity> {
        }
    }
}
