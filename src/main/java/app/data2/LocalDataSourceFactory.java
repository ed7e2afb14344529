package app.data2;

import cn.sylatec.core.base.data.db.DatabaseOpenHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() call opens a new SearchHistoryDao over a helper fetched from helperProvider at that
 * moment.
 */
public final class LocalDataSourceFactory implements Factory {
  private final Provider<DatabaseOpenHelper> helperProvider;

  public LocalDataSourceFactory(Provider<DatabaseOpenHelper> helperProvider) {
    // Enforced only when assertions are enabled.
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public Object get() {
    return createDataSource();
  }

  public SearchHistoryDao createDataSource() {
    return new SearchHistoryDao(helperProvider.get());
  }

  public static Factory<SearchHistoryDao> create(Provider<DatabaseOpenHelper> helperProvider) {
    return new LocalDataSourceFactory(helperProvider);
  }
}
