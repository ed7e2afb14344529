/*
 * Declares an injector type for VideoStudyActivity and an empty builder, both built on
 * AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity;

import dagger.android.AndroidInjector;

public abstract class VideoStudyActivityModule {
    public interface VideoStudyActivitySubcomponent extends AndroidInjector<VideoStudyActivity> {
        abstract class Builder extends AndroidInjector.Builder<VideoStudyActivity> {
        }
    }
}
