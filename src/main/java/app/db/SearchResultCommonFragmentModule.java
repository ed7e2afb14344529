/*
 * Declares a subcomponent that injects SearchResultCommonFragment through AndroidInjector; its
 * empty Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.search.main.SearchResultCommonFragment;

import dagger.android.AndroidInjector;

public abstract class SearchResultCommonFragmentModule {
    public interface SearchResultCommonFragmentSubcomponent extends AndroidInjector<SearchResultCommonFragment> {

        abstract class Builder extends AndroidInjector.Builder<SearchResultCommonFragment> {

        }
    }
}
