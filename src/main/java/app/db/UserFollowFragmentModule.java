/*
 * Declares a subcomponent that injects UserFollowFragment; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.fans.UserFollowFragment;

import dagger.android.AndroidInjector;

public abstract class UserFollowFragmentModule {
    public interface UserFollowFragmentSubcomponent extends AndroidInjector<UserFollowFragment> {

        abstract class Builder extends AndroidInjector.Builder<UserFollowFragment> {

        }
    }
}
