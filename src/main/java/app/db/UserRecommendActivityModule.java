/*
 * Declares a subcomponent that injects UserRecommendActivity through AndroidInjector; its empty
 * Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.dingdang.UserRecommendActivity;

import dagger.android.AndroidInjector;

public abstract class UserRecommendActivityModule {
    public interface UserRecommendActivitySubcomponent extends AndroidInjector<UserRecommendActivity> {

        abstract class Builder extends AndroidInjector.Builder<UserRecommendActivity> {

        }
    }
}
