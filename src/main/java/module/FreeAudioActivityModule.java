/*
 * Declares an injector interface for FreeAudioActivity and an empty builder, each carrying only
 * the members inherited from AndroidInjector.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.audio.free.FreeAudioActivity;

import dagger.android.AndroidInjector;

public abstract class FreeAudioActivityModule {
    public interface FreeAudioActivitySubcomponent extends AndroidInjector<FreeAudioActivity> {
        abstract class Builder extends AndroidInjector.Builder<FreeAudioActivity> {
        }
    }
}
