/*
 * Declares an injector interface for PersonTrainPlanActivity and its builder, both relying on
 * dagger.android's AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.plan.PersonTrainPlanActivity;

import dagger.android.AndroidInjector;

public abstract class PersonTrainPlanActivityModule {
    public interface PersonTrainPlanActivitySubcomponent extends AndroidInjector<PersonTrainPlanActivity> {
        abstract class Builder extends AndroidInjector.Builder<PersonTrainPlanActivity> {
        }
    }
}
