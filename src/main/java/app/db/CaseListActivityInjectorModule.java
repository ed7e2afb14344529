/*
 * Declares the injector subcomponent for CaseListActivity and its empty abstract Builder based on
 * AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.caselib.biz.CaseListActivity;

import dagger.android.AndroidInjector;

public abstract class CaseListActivityInjectorModule {
    public interface CaseListActivitySubcomponent extends AndroidInjector<CaseListActivity> {
        abstract class Builder extends AndroidInjector.Builder<CaseListActivity> {
        }
    }
}
