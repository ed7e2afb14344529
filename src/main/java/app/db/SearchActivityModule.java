/*
 * Declares an AndroidInjector subcomponent for SearchActivity; its empty Builder takes
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.search.main.SearchActivity;

import dagger.android.AndroidInjector;

public abstract class SearchActivityModule {
    public interface SearchActivitySubcomponent extends AndroidInjector<SearchActivity> {

        abstract class Builder extends AndroidInjector.Builder<SearchActivity> {

        }
    }
}
