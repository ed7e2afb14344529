/*
 * Declares an AndroidInjector subcomponent for FollowedLabelFragment; its empty Builder takes
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.follow.FollowedLabelFragment;

import dagger.android.AndroidInjector;

public abstract class FollowedLabelFragmentModule {
    public interface FollowedLabelFragmentSubcomponent extends AndroidInjector<FollowedLabelFragment> {

        abstract class Builder extends AndroidInjector.Builder<FollowedLabelFragment> {

        }
    }
}
