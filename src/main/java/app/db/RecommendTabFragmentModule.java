/*
 * Declares a subcomponent that injects RecommendTabFragment through AndroidInjector; its empty
 * abstract Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.academic.recommend.RecommendTabFragment;

import dagger.android.AndroidInjector;

public abstract class RecommendTabFragmentModule {
    public interface RecommendTabFragmentSubcomponent extends AndroidInjector<RecommendTabFragment> {

        abstract class Builder extends AndroidInjector.Builder<RecommendTabFragment> {
        }
    }
}
