/*
 * Declares an injector interface for CourseOrderFragment and its builder, each with only the
 * members inherited from AndroidInjector.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.order.CourseOrderFragment;

import dagger.android.AndroidInjector;

public abstract class CourseOrderFragmentModule {
    public interface CourseOrderFragmentSubcomponent extends AndroidInjector<CourseOrderFragment> {
        abstract class Builder extends AndroidInjector.Builder<CourseOrderFragment> {
        }
    }
}
