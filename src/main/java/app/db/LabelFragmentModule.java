/*
 * Declares a subcomponent that injects LabelFragment; its empty Builder inherits seedInstance and
 * build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.label.LabelFragment;

import dagger.android.AndroidInjector;

public abstract class LabelFragmentModule {
  public interface LabelFragmentSubcomponent extends AndroidInjector<LabelFragment> {

    abstract class Builder extends AndroidInjector.Builder<LabelFragment> { }
  }
}
