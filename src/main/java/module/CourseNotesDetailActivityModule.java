/*
 * Declares an injector interface for CourseNotesDetailActivity and an empty builder for it, both
 * based on dagger.android's AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesDetailActivity;

import dagger.android.AndroidInjector;

public abstract class CourseNotesDetailActivityModule {
    public interface CourseNotesDetailActivitySubcomponent extends AndroidInjector<CourseNotesDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<CourseNotesDetailActivity> {
        }
    }
}
