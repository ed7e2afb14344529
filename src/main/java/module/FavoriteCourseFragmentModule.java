/*
 * Declares an injector type for FavoriteCourseFragment and its builder; neither adds members
 * beyond what AndroidInjector and its Builder supply.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseFragment;

import dagger.android.AndroidInjector;

public abstract class FavoriteCourseFragmentModule {
    public interface FavoriteCourseFragmentSubcomponent extends AndroidInjector<FavoriteCourseFragment> {
        abstract class Builder extends AndroidInjector.Builder<FavoriteCourseFragment> {
        }
    }
}
