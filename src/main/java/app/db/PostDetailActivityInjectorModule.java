/*
 * Declares the injector subcomponent for PostDetailActivity, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that activity.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;

import dagger.android.AndroidInjector;

public abstract class PostDetailActivityInjectorModule {
    public interface PostDetailActivitySubcomponent extends AndroidInjector<PostDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<PostDetailActivity> {
        }
    }
}
