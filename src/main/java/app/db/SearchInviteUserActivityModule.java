/*
 * Declares a subcomponent that injects SearchInviteUserActivity through AndroidInjector; its empty
 * Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.search.main.SearchInviteUserActivity;

import dagger.android.AndroidInjector;

public abstract class SearchInviteUserActivityModule {
    public interface SearchInviteUserActivitySubcomponent extends AndroidInjector<SearchInviteUserActivity> {

        abstract class Builder extends AndroidInjector.Builder<SearchInviteUserActivity> {

        }
    }
}
