/*
 * Declares an injector interface for VideoDetailActivity and its builder; neither adds members
 * beyond those inherited from AndroidInjector.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailActivity;

import dagger.android.AndroidInjector;

public abstract class VideoDetailActivityModule {
    public interface VideoDetailActivitySubcomponent extends AndroidInjector<VideoDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<VideoDetailActivity> {
        }
    }
}
