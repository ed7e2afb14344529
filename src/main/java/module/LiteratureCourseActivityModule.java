/*
 * Declares an injector type for LiteratureCourseActivity and an empty builder for it, both taking
 * their methods from dagger.android's AndroidInjector types.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.literature.course.LiteratureCourseActivity;

import dagger.android.AndroidInjector;

public abstract class LiteratureCourseActivityModule {

    public interface LiteratureCourseActivitySubcomponent extends AndroidInjector<LiteratureCourseActivity> {

        abstract class Builder extends AndroidInjector.Builder<LiteratureCourseActivity> {
        }
    }
}
