/*
 * Declares an injector interface for OCMainFragment and its builder, both built on AndroidInjector
 * and its Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.main.OCMainFragment;

import dagger.android.AndroidInjector;

public abstract class OCMainFragmentModule {

    public interface OCMainFragmentSubcomponent extends AndroidInjector<OCMainFragment> {
        abstract class Builder extends AndroidInjector.Builder<OCMainFragment> {
        }
    }
}
