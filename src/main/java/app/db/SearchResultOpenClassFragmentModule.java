/*
 * Declares a subcomponent that injects SearchResultOpenClassFragment through AndroidInjector; its
 * empty abstract Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.search.main.SearchResultOpenClassFragment;

import dagger.android.AndroidInjector;

public abstract class SearchResultOpenClassFragmentModule {
    public interface SearchResultOpenClassFragmentSubcomponent extends AndroidInjector<SearchResultOpenClassFragment> {

        abstract class Builder extends AndroidInjector.Builder<SearchResultOpenClassFragment> {

        }
    }
}
