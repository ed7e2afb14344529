/*
 * Declares an injector interface for AudioPlayService and its builder, each with only the members
 * inherited from AndroidInjector's types.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService;

import dagger.android.AndroidInjector;

public abstract class AudioPlayServiceModule {
    public interface AudioPlayServiceSubcomponent extends AndroidInjector<AudioPlayService> {
        abstract class Builder extends AndroidInjector.Builder<AudioPlayService> {
        }
    }
}
