/*
 * Declares a subcomponent that injects FollowedTabFragment; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.academic.follow.FollowedTabFragment;

import dagger.android.AndroidInjector;

public abstract class FollowedTabFragmentModule {
    public interface FollowedTabFragmentSubcomponent extends AndroidInjector<FollowedTabFragment> {

        abstract class Builder extends AndroidInjector.Builder<FollowedTabFragment> {
        }
    }
}
