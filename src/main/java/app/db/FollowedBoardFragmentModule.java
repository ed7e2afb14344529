/*
 * Declares an AndroidInjector subcomponent for FollowedBoardFragment; its empty Builder takes
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.follow.FollowedBoardFragment;

import dagger.android.AndroidInjector;

public abstract class FollowedBoardFragmentModule {
    public interface FollowedBoardFragmentSubcomponent extends AndroidInjector<FollowedBoardFragment> {

        abstract class Builder extends AndroidInjector.Builder<FollowedBoardFragment> {

        }
    }
}
