/*
 * Declares a subcomponent that injects PublishActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.publish.PublishActivity;

import dagger.android.AndroidInjector;

public abstract class PublishActivityModule {
    public interface PublishActivitySubcomponent extends AndroidInjector<PublishActivity> {

        abstract class Builder extends AndroidInjector.Builder<PublishActivity> {

        }
    }
}
