/*
 * Declares a subcomponent that injects SearchResultDiscussFragment through AndroidInjector; its
 * empty abstract Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.search.main.SearchResultDiscussFragment;

import dagger.android.AndroidInjector;

public abstract class SearchResultDiscussFragmentModule {
    public interface SearchResultDiscussFragmentSubcomponent extends AndroidInjector<SearchResultDiscussFragment> {

        abstract class Builder extends AndroidInjector.Builder<SearchResultDiscussFragment> {

        }
    }
}
