/*
 * Dagger factory for BookSearchPresenter. get takes a BookSearcher from its provider, constructs a
 * new presenter with it, runs the members injector on that presenter and returns it. The
 * constructor and create only store the two dependencies.
 */
package cn.sylatec.idxyer.book.activity;

import dagger.internal.MembersInjectors;

public final class BookSearchPresenterFactory implements dagger.internal.Factory<BookSearchPresenter> {
  private final dagger.MembersInjector<BookSearchPresenter> presenterProvider;
  private final javax.inject.Provider<app.booksearch.BookSearcher> bookSearcherProvider;

  public BookSearchPresenterFactory(dagger.MembersInjector<BookSearchPresenter> presenterProvider, javax.inject.Provider<app.booksearch.BookSearcher> bookSearcherProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert bookSearcherProvider != null;
    this.bookSearcherProvider = bookSearcherProvider;
  }

  @Override
  public BookSearchPresenter get() {  
    // Nothing is cached: each call builds a new presenter and asks the searcher provider again.
    return MembersInjectors.injectMembers(presenterProvider, new BookSearchPresenter(bookSearcherProvider.get()));
  }

  public static dagger.internal.Factory<BookSearchPresenter> create(dagger.MembersInjector<BookSearchPresenter> presenterProvider, javax.inject.Provider<app.booksearch.BookSearcher> bookSearcherProvider) {  
      return new BookSearchPresenterFactory(presenterProvider, bookSearcherProvider);
  }
}
