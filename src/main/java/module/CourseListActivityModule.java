/*
 * Declares an injector type for CourseListActivity and its builder, each carrying only the members
 * inherited from AndroidInjector.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.list.CourseListActivity;

import dagger.android.AndroidInjector;

public abstract class CourseListActivityModule {
    public interface CourseListActivitySubcomponent extends AndroidInjector<CourseListActivity> {
        abstract class Builder extends AndroidInjector.Builder<CourseListActivity> {
        }
    }
}
