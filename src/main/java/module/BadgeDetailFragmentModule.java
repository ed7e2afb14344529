/*
 * Declares an injector type for BadgeDetailFragment and an empty builder, both built on
 * dagger.android's AndroidInjector and its Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeDetailFragment;

import dagger.android.AndroidInjector;

public abstract class BadgeDetailFragmentModule {
    public interface BadgeDetailFragmentSubcomponent extends AndroidInjector<BadgeDetailFragment> {
        abstract class Builder extends AndroidInjector.Builder<BadgeDetailFragment> {
        }
    }
}
