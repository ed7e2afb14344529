/*
 * Declares the subcomponent type that injects an IncludeToSubjectActivity, with an empty abstract
 * Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.detail.IncludeToSubjectActivity;

import dagger.android.AndroidInjector;

public abstract class IncludeToSubjectActivityInjectorModule {
    public interface IncludeToSubjectActivitySubcomponent extends AndroidInjector<IncludeToSubjectActivity> {
        abstract class Builder extends AndroidInjector.Builder<IncludeToSubjectActivity> {
        }
    }
}
