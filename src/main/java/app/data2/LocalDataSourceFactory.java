package app.data2;

import cn.sylatec.core.base.data.db.DatabaseOpenHelper;

import di.internal.c_2;

import nm.a_2;

/**
 * Each b() call opens a new SearchHistoryDao over a helper fetched from helperProvider at that
 * moment.
 */
public final class LocalDataSourceFactory implements c_2 {
  private final a_2<DatabaseOpenHelper> helperProvider;

  public LocalDataSourceFactory(a_2<DatabaseOpenHelper> helperProvider) {
    // Enforced only when assertions are enabled.
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  @Override
  public Object b() {
    return createDataSource();
  }

  public SearchHistoryDao createDataSource() {
    return new SearchHistoryDao(helperProvider.b());
  }

  public static c_2<SearchHistoryDao> create(a_2<DatabaseOpenHelper> helperProvider) {
    return new LocalDataSourceFactory(helperProvider);
  }
}
