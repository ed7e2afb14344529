/*
 * Declares the injector subcomponent for BookSearchActivity, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that activity.
 */
package app.db;

import cn.sylatec.idxyer.book.activity.BookSearchActivity;

import dagger.android.AndroidInjector;

public abstract class BookSearchActivityInjectorModule {
    public interface BookSearchActivitySubcomponent extends AndroidInjector<BookSearchActivity> {
        abstract class Builder extends AndroidInjector.Builder<BookSearchActivity> {
        }
    }
}
