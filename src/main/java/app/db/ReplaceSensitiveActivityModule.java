/*
 * Declares a subcomponent that injects ReplaceSensitiveActivity through AndroidInjector; its empty
 * Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.publish.ReplaceSensitiveActivity;

import dagger.android.AndroidInjector;

public abstract class ReplaceSensitiveActivityModule {
    public interface ReplaceSensitiveActivitySubcomponent extends AndroidInjector<ReplaceSensitiveActivity> {

        abstract class Builder extends AndroidInjector.Builder<ReplaceSensitiveActivity> {

        }
    }
}
