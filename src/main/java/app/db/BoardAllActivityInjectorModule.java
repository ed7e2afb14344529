/*
 * Declares the injector subcomponent for BoardAllActivity and its empty abstract Builder based on
 * AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.board.biz.BoardAllActivity;

import dagger.android.AndroidInjector;

public abstract class BoardAllActivityInjectorModule {
    public interface BoardAllActivitySubcomponent extends AndroidInjector<BoardAllActivity> {
        abstract class Builder extends AndroidInjector.Builder<BoardAllActivity> {
        }
    }
}
