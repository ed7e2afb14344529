/*
 * Declares the injector subcomponent for PostVideoActivity, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that activity.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity;

import dagger.android.AndroidInjector;

public abstract class PostVideoActivityInjectorModule {
    public interface PostVideoActivitySubcomponent extends AndroidInjector<PostVideoActivity> {
        abstract class Builder extends AndroidInjector.Builder<PostVideoActivity> {
        }
    }
}
