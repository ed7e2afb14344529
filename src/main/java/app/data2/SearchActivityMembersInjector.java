/*
 * Fills the searchDataManager field of a SearchManager from the provider given at construction,
 * fetching a new value from that provider on every injection.
 */
package app.data2;

import javax.inject.Provider;

public final class SearchActivityMembersInjector implements dagger.MembersInjector {
  private final Provider<SearchDataManager> searchRepositoryProvider;

  public SearchActivityMembersInjector(Provider<SearchDataManager> searchRepositoryProvider) {
    assert searchRepositoryProvider != null;
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException for any instance that is not a SearchManager, before the
    // null check in injectFields runs.
    injectFields((SearchManager) instance);
  }

  public void injectFields(SearchManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchDataManager = searchRepositoryProvider.get();
  }

  public static dagger.MembersInjector<SearchManager> create(
      Provider<SearchDataManager> searchRepositoryProvider) {
    return new SearchActivityMembersInjector(searchRepositoryProvider);
  }
}
