/*
 * Declares an injector type for OCWebFragment and an empty builder, with no members beyond
 * AndroidInjector's own.
 */
package module;

import cn.sylatec.idxyer.openclass.main.webview.OCWebFragment;

import dagger.android.AndroidInjector;

public abstract class OCWebFragmentModule {
    public interface OCWebFragmentSubcomponent extends AndroidInjector<OCWebFragment> {
        abstract class Builder extends AndroidInjector.Builder<OCWebFragment> {
        }
    }
}
