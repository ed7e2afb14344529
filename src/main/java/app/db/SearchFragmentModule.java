/*
 * Declares an AndroidInjector subcomponent for SearchFragment; its empty Builder takes
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.search.main.SearchFragment;

import dagger.android.AndroidInjector;

public abstract class SearchFragmentModule {
    public interface SearchFragmentSubcomponent extends AndroidInjector<SearchFragment> {

        abstract class Builder extends AndroidInjector.Builder<SearchFragment> {

        }
    }
}
