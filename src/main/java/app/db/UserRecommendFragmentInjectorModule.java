/*
 * Declares the subcomponent type that injects a UserRecommendFragment, with an empty abstract
 * Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.dingdang.UserRecommendFragment;

import dagger.android.AndroidInjector;

public abstract class UserRecommendFragmentInjectorModule {
    public interface UserRecommendFragmentSubcomponent extends AndroidInjector<UserRecommendFragment> {
        abstract class Builder extends AndroidInjector.Builder<UserRecommendFragment> {
        }
    }
}
