/*
 * Declares the injector subcomponent for CallUserActivity, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that activity.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.publish.CallUserActivity;

import dagger.android.AndroidInjector;

public abstract class CallUserActivityInjectorModule {
    public interface CallUserActivitySubcomponent extends AndroidInjector<CallUserActivity> {
        abstract class Builder extends AndroidInjector.Builder<CallUserActivity> {
        }
    }
}
