/*
 * Declares a subcomponent that injects NoticeFansActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.detail.NoticeFansActivity;

import dagger.android.AndroidInjector;

public abstract class NoticeFansActivityModule {
    public interface NoticeFansActivitySubcomponent extends AndroidInjector<NoticeFansActivity> {

        abstract class Builder extends AndroidInjector.Builder<NoticeFansActivity> {

        }
    }
}
