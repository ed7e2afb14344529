/*
 * Declares an injector interface for CourseCommentsActivity and an empty builder for it, both
 * typed through AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.order.comments.CourseCommentsActivity;

import dagger.android.AndroidInjector;

public abstract class CourseCommentsActivityModule {
    public interface CourseCommentsActivitySubcomponent extends AndroidInjector<CourseCommentsActivity> {
        abstract class Builder extends AndroidInjector.Builder<CourseCommentsActivity> {
        }
    }
}
