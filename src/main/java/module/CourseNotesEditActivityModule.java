/*
 * Declares an injector interface for CourseNotesEditActivity and its builder; neither adds members
 * beyond the inherited AndroidInjector ones.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesEditActivity;

import dagger.android.AndroidInjector;

public abstract class CourseNotesEditActivityModule {
    public interface CourseNotesEditActivitySubcomponent extends AndroidInjector<CourseNotesEditActivity> {
        abstract class Builder extends AndroidInjector.Builder<CourseNotesEditActivity> {
        }
    }
}
