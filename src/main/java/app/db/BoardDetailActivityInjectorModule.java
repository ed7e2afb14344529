/*
 * Declares the injector subcomponent for BoardDetailActivity, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that activity.
 */
package app.db;

import cn.sylatec.idxyer.board.biz.BoardDetailActivity;

import dagger.android.AndroidInjector;

public abstract class BoardDetailActivityInjectorModule {
    public interface BoardDetailActivitySubcomponent extends AndroidInjector<BoardDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<BoardDetailActivity> {
        }
    }
}
