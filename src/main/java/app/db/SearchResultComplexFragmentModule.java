/*
 * Declares a subcomponent that injects SearchResultComplexFragment through AndroidInjector; its
 * empty abstract Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.search.main.SearchResultComplexFragment;

import dagger.android.AndroidInjector;

public abstract class SearchResultComplexFragmentModule {
    public interface SearchResultComplexFragmentSubcomponent extends AndroidInjector<SearchResultComplexFragment> {

        abstract class Builder extends AndroidInjector.Builder<SearchResultComplexFragment> {

        }
    }
}
