/*
 * Declares a subcomponent that injects VideoAgreementActivity through AndroidInjector; its empty
 * Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.publish.VideoAgreementActivity;

import dagger.android.AndroidInjector;

public abstract class VideoAgreementActivityModule {
    public interface VideoAgreementActivitySubcomponent extends AndroidInjector<VideoAgreementActivity> {

        abstract class Builder extends AndroidInjector.Builder<VideoAgreementActivity> {

        }
    }
}
