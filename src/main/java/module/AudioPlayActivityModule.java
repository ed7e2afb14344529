/*
 * Declares an injector interface for AudioPlayActivity and a builder for it; neither adds anything
 * to the inherited AndroidInjector methods.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.audio.play.AudioPlayActivity;

import dagger.android.AndroidInjector;

/**
 * Module: 音频播放页组件内容模块
 */

public abstract class AudioPlayActivityModule {

    public interface AudioPlayActivitySubcomponent extends AndroidInjector<AudioPlayActivity> {

        abstract class Builder extends AndroidInjector.Builder<AudioPlayActivity> {
        }
    }
}
