/*
 * Declares an injector interface for AudioListActivity and an empty builder for it, both relying
 * on AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity;

import dagger.android.AndroidInjector;

/**
 * Module: 音频课程列表模块
 */

public abstract class AudioListActivityModule {

    public interface AudioListActivitySubcomponent extends AndroidInjector<AudioListActivity> {

        abstract class Builder extends AndroidInjector.Builder<AudioListActivity> {
        }
    }
}
