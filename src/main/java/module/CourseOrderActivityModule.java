/*
 * Declares an injector type for CourseOrderActivity and an empty builder, both taking all their
 * methods from AndroidInjector's types.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderActivity;

import dagger.android.AndroidInjector;

public abstract class CourseOrderActivityModule {
    public interface CourseOrderActivitySubcomponent extends AndroidInjector<CourseOrderActivity> {
        abstract class Builder extends AndroidInjector.Builder<CourseOrderActivity> {
        }
    }
}
