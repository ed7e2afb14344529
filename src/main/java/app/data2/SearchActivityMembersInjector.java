package app.data2;

import nm.a_2;

/**
 * Fills SearchManager.searchDataManager from the provider, fetching a new value on every
 * injection.
 */
public final class SearchActivityMembersInjector implements mh.a_2 {
  private final a_2<SearchDataManager> searchRepositoryProvider;

  public SearchActivityMembersInjector(a_2<SearchDataManager> searchRepositoryProvider) {
    assert searchRepositoryProvider != null;
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // Any instance that is not a SearchManager fails here with a ClassCastException.
    injectFields((SearchManager) instance);
  }

  public void injectFields(SearchManager instance) {
    // A null target is rejected with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchDataManager = searchRepositoryProvider.b();
  }

  public static mh.a_2<SearchManager> create(
      a_2<SearchDataManager> searchRepositoryProvider) {
    return new SearchActivityMembersInjector(searchRepositoryProvider);
  }
}
