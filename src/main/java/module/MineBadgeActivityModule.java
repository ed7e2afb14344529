/*
 * Declares an injector interface for MineBadgeActivity and its builder, both relying on
 * dagger.android's AndroidInjector and its Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.badge.MineBadgeActivity;

import dagger.android.AndroidInjector;

public abstract class MineBadgeActivityModule {
    public interface MineBadgeActivitySubcomponent extends AndroidInjector<MineBadgeActivity> {
        abstract class Builder extends AndroidInjector.Builder<MineBadgeActivity> {
        }
    }
}
