/*
 * Declares a subcomponent that injects AcademicCircleFragment; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.academic.AcademicCircleFragment;

import dagger.android.AndroidInjector;

public abstract class AcademicCircleFragmentModule {
    public interface AcademicCircleFragmentSubcomponent extends AndroidInjector<AcademicCircleFragment> {

        abstract class Builder extends AndroidInjector.Builder<AcademicCircleFragment> {

        }
    }
}
