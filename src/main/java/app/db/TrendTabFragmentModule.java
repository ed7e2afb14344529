/*
 * Declares a subcomponent that injects TrendTabFragment; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.academic.trend.TrendTabFragment;

import dagger.android.AndroidInjector;

public abstract class TrendTabFragmentModule {
    public interface TrendTabFragmentSubcomponent extends AndroidInjector<TrendTabFragment> {

        abstract class Builder extends AndroidInjector.Builder<TrendTabFragment> {

        }
    }
}
