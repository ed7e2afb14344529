/*
 * Declares a subcomponent that injects FollowedSubjectFragment through AndroidInjector; its empty
 * Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.follow.FollowedSubjectFragment;

import dagger.android.AndroidInjector;

public abstract class FollowedSubjectFragmentModule {
    public interface FollowedSubjectFragmentSubcomponent extends AndroidInjector<FollowedSubjectFragment> {

        abstract class Builder extends AndroidInjector.Builder<FollowedSubjectFragment> {

        }
    }
}
