/*
 * Declares a subcomponent that injects CaseListFragment; its empty Builder takes its methods from
 * AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.caselib.biz.CaseListFragment;

import dagger.android.AndroidInjector;

public abstract class CaseListFragmentModule {
  public interface CaseListFragmentSubcomponent extends AndroidInjector<CaseListFragment> {

    abstract class Builder extends AndroidInjector.Builder<CaseListFragment> { }
  }
}
