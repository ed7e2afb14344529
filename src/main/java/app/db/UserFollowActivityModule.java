/*
 * Declares a subcomponent that injects UserFollowActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity;

import dagger.android.AndroidInjector;

public abstract class UserFollowActivityModule {
    public interface UserFollowActivitySubcomponent extends AndroidInjector<UserFollowActivity> {

        abstract class Builder extends AndroidInjector.Builder<UserFollowActivity> {

        }
    }
}
