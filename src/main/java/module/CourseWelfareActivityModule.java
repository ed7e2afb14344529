/*
 * Declares an injector type for CourseWelfareActivity and an empty builder, both relying on
 * dagger.android's AndroidInjector and its Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.list.CourseWelfareActivity;

import dagger.android.AndroidInjector;

public abstract class CourseWelfareActivityModule {
    public interface CourseWelfareActivitySubcomponent extends AndroidInjector<CourseWelfareActivity> {
        abstract class Builder extends AndroidInjector.Builder<CourseWelfareActivity> {
        }
    }
}
