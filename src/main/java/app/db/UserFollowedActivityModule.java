/*
 * Declares a subcomponent that injects UserFollowedActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.follow.UserFollowedActivity;

import dagger.android.AndroidInjector;

public abstract class UserFollowedActivityModule {
    public interface UserFollowedActivitySubcomponent extends AndroidInjector<UserFollowedActivity> {

        abstract class Builder extends AndroidInjector.Builder<UserFollowedActivity> {

        }
    }
}
