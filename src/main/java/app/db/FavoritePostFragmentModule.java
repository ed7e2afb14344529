/*
 * Declares a subcomponent that injects FavoritePostFragment; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.favorities.FavoritePostFragment;

import dagger.android.AndroidInjector;

public abstract class FavoritePostFragmentModule {
    public interface FavoritePostFragmentSubcomponent extends AndroidInjector<FavoritePostFragment> {

        abstract class Builder extends AndroidInjector.Builder<FavoritePostFragment> {

        }
    }
}
