/*
 * Declares the injector subcomponent for FavoriteActivity, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that activity.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.favorities.FavoriteActivity;

import dagger.android.AndroidInjector;

public abstract class FavoriteActivityInjectorModule {
    public interface FavoriteActivitySubcomponent extends AndroidInjector<FavoriteActivity> {
        abstract class Builder extends AndroidInjector.Builder<FavoriteActivity> {
        }
    }
}
