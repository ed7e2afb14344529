/*
 * Declares the injector subcomponent for MineCaseListActivity, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that activity.
 */
package app.db;

import cn.sylatec.idxyer.caselib.biz.MineCaseListActivity;

import dagger.android.AndroidInjector;

public abstract class MineCaseListActivityInjectorModule {
    public interface MineCaseListActivitySubcomponent extends AndroidInjector<MineCaseListActivity> {
        abstract class Builder extends AndroidInjector.Builder<MineCaseListActivity> {
        }
    }
}
