/*
 * Declares a subcomponent that injects BoardListFragment; its empty Builder inherits everything
 * from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.board.biz.BoardListFragment;

import dagger.android.AndroidInjector;

public abstract class BoardListFragmentModule {
    public interface BoardListFragmentSubcomponent extends AndroidInjector<BoardListFragment> {

        abstract class Builder extends AndroidInjector.Builder<BoardListFragment> {

        }
    }
}
