/*
 * Declares a subcomponent that injects SearchFavoriteActivity through AndroidInjector; its empty
 * Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.favorities.SearchFavoriteActivity;

import dagger.android.AndroidInjector;

public abstract class SearchFavoriteActivityModule {
    public interface SearchFavoriteActivitySubcomponent extends AndroidInjector<SearchFavoriteActivity> {

        abstract class Builder extends AndroidInjector.Builder<SearchFavoriteActivity> {

        }
    }
}
