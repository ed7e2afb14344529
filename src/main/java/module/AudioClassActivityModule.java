/*
 * Declares an injector interface for AudioClassActivity and an empty builder for it, typed through
 * dagger.android's AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity;

import dagger.android.AndroidInjector;

/**
 * Module: 音频课程内容页组件内容模块
 */

public abstract class AudioClassActivityModule {

    public interface AudioClassActivitySubcomponent extends AndroidInjector<AudioClassActivity> {

        abstract class Builder extends AndroidInjector.Builder<AudioClassActivity> {
        }
    }
}
