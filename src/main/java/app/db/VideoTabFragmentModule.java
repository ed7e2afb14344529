/*
 * Declares an AndroidInjector subcomponent for VideoTabFragment; its empty Builder takes
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.academic.videolist.VideoTabFragment;

import dagger.android.AndroidInjector;

public abstract class VideoTabFragmentModule {
  public interface VideoTabFragmentSubcomponent extends AndroidInjector<VideoTabFragment> {

    abstract class Builder extends AndroidInjector.Builder<VideoTabFragment> { }
  }
}
