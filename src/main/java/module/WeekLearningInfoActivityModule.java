/*
 * Declares an injector interface for WeekLearningInfoActivity and its builder, each with only the
 * members inherited from dagger.android's AndroidInjector types.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.week.WeekLearningInfoActivity;

import dagger.android.AndroidInjector;

public abstract class WeekLearningInfoActivityModule {
    public interface WeekLearningInfoActivitySubcomponent extends AndroidInjector<WeekLearningInfoActivity> {
        abstract class Builder extends AndroidInjector.Builder<WeekLearningInfoActivity> {
        }
    }
}
