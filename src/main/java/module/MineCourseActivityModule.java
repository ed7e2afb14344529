/*
 * Declares an injector type for MineCourseActivity and an empty builder; neither adds members
 * beyond what AndroidInjector supplies.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.course.MineCourseActivity;

import dagger.android.AndroidInjector;

public abstract class MineCourseActivityModule {
    public interface MineCourseActivitySubcomponent extends AndroidInjector<MineCourseActivity> {
        abstract class Builder extends AndroidInjector.Builder<MineCourseActivity> {
        }
    }
}
