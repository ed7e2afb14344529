/*
 * Declares a subcomponent that injects FavoriteNewsFragment; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.favorities.FavoriteNewsFragment;

import dagger.android.AndroidInjector;

public abstract class FavoriteNewsFragmentModule {
    public interface FavoriteNewsFragmentSubcomponent extends AndroidInjector<FavoriteNewsFragment> {

        abstract class Builder extends AndroidInjector.Builder<FavoriteNewsFragment> {

        }
    }
}
