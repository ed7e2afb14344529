/*
 * Declares the injector subcomponent for TalentListFragment, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that fragment.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.talent.TalentListFragment;

import dagger.android.AndroidInjector;

public abstract class TalentListFragmentInjectorModule {
    public interface TalentListFragmentSubcomponent extends AndroidInjector<TalentListFragment> {
        abstract class Builder extends AndroidInjector.Builder<TalentListFragment> {
        }
    }
}
