package cn.sylatec.idxyer.book.activity;

import internal.MembersInjectors;

/**
 * Factory for BookSearchPresenter, built from a book searcher.
 */
public final class BookSearchPresenterFactory implements internal.Factory<BookSearchPresenter> {
  private final injector.MembersInjector<BookSearchPresenter> presenterProvider;
  private final inject.Provider<app.booksearch.BookSearcher> bookSearcherProvider;

  public BookSearchPresenterFactory(injector.MembersInjector<BookSearchPresenter> presenterProvider, inject.Provider<app.booksearch.BookSearcher> bookSearcherProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert bookSearcherProvider != null;
    this.bookSearcherProvider = bookSearcherProvider;
  }

  @Override
  public BookSearchPresenter get() {  
    // A new presenter and a fresh searcher lookup on every call; member injection runs after
    // construction.
    return MembersInjectors.injectMembers(presenterProvider, new BookSearchPresenter(bookSearcherProvider.get()));
  }

  public static internal.Factory<BookSearchPresenter> create(injector.MembersInjector<BookSearchPresenter> presenterProvider, inject.Provider<app.booksearch.BookSearcher> bookSearcherProvider) {  
      return new BookSearchPresenterFactory(presenterProvider, bookSearcherProvider);
  }
}
