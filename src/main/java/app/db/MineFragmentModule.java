/*
 * Declares an AndroidInjector subcomponent for MineFragment, whose empty Builder adds nothing to
 * AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.MineFragment;

import dagger.android.AndroidInjector;

public abstract class MineFragmentModule {
  public interface MineFragmentSubcomponent extends AndroidInjector<MineFragment> {

    abstract class Builder extends AndroidInjector.Builder<MineFragment> { }
  }
}
