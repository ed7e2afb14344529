/*
 * Declares an injector type for LocalPlayActivity and an empty builder, each carrying only the
 * members inherited from AndroidInjector.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalPlayActivity;

import dagger.android.AndroidInjector;

public abstract class LocalPlayActivityModule {
    public interface LocalPlayActivitySubcomponent extends AndroidInjector<LocalPlayActivity> {
        abstract class Builder extends AndroidInjector.Builder<LocalPlayActivity> {
        }
    }
}
