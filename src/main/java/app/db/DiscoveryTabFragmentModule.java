/*
 * Declares a subcomponent that injects DiscoveryTabFragment through AndroidInjector; its empty
 * Builder inherits seedInstance and build unchanged.
 */
package app.db;

import cn.sylatec.idxyer.discovery.biz.DiscoveryTabFragment;

import dagger.android.AndroidInjector;

public abstract class DiscoveryTabFragmentModule {
    public interface DiscoveryTabFragmentSubcomponent extends AndroidInjector<DiscoveryTabFragment> {

        abstract class Builder extends AndroidInjector.Builder<DiscoveryTabFragment> {
        }
    }
}
