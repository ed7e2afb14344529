package app.db;

import android.support.v4.app.Fragment;

import app.bookapi.BookServiceUpdateFactory;
import app.booksearch.BookSearcher;
import cn.sylatec.idxyer.book.activity.BookSearchActivity;
import cn.sylatec.idxyer.book.activity.BookSearchActivityMembersInjector;
import cn.sylatec.idxyer.book.activity.BookSearchPresenterFactory;
import cn.sylatec.idxyer.book.activity.BookSearchPresenter;
import cn.sylatec.idxyer.book.http.service.IdxyerBookServiceUpdate;
import dagger.android.DispatchingAndroidInjector;
import retrofit2.Retrofit;

/**
 * The book part's subcomponents, written by hand in the shape Dagger 2.11 generates (no annotation processor):
 * the application component builds one with its main Retrofit and its fragment injector, and puts
 * {@link #bookSearchActivity()} into its activity map under BookSearchActivity.
 */
public final class BookSubcomponents {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<BookSearcher> bookSearcherProvider;

  public BookSubcomponents(javax.inject.Provider<Retrofit> mainRetrofitProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    javax.inject.Provider<IdxyerBookServiceUpdate> serviceProvider = dagger.internal.DoubleCheck.provider(
        () -> new BookServiceUpdateFactory().createUpdateService(mainRetrofitProvider.get()));
    this.bookSearcherProvider = () -> new BookSearcher(serviceProvider.get());
  }

  public javax.inject.Provider<BookSearchActivityInjectorModule.BookSearchActivitySubcomponent.Builder> bookSearchActivity() {
    return BookSearchActivitySubcomponentBuilder::new;
  }

  private final class BookSearchActivitySubcomponentBuilder extends BookSearchActivityInjectorModule.BookSearchActivitySubcomponent.Builder {
    private BookSearchActivity seedInstance;

    @Override
    public BookSearchActivityInjectorModule.BookSearchActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BookSearchActivity.class.getCanonicalName() + " must be set");
      }
      dagger.MembersInjector<BookSearchActivity> injector = BookSearchActivityMembersInjector.create(fragmentInjectorProvider,
          BookSearchPresenterFactory.create(dagger.internal.MembersInjectors.<BookSearchPresenter>noOp(), bookSearcherProvider));
      return injector::injectMembers;
    }

    @Override
    public void seedInstance(BookSearchActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }
}
