/*
 * Declares an AndroidInjector subcomponent for BoardPostFragment; its empty Builder relies wholly
 * on AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.board.biz.BoardPostFragment;

import dagger.android.AndroidInjector;

public abstract class BoardPostFragmentModule {
  public interface BoardPostFragmentSubcomponent extends AndroidInjector<BoardPostFragment> {

    abstract class Builder extends AndroidInjector.Builder<BoardPostFragment> { }
  }
}
