/*
 * Declares a subcomponent that injects AcademicCircleRecommendActivity through AndroidInjector;
 * its empty Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.common.AcademicCircleRecommendActivity;

import dagger.android.AndroidInjector;

public abstract class AcademicCircleRecommendActivityModule {
    public interface AcademicCircleRecommendActivitySubcomponent extends AndroidInjector<AcademicCircleRecommendActivity> {

        abstract class Builder extends AndroidInjector.Builder<AcademicCircleRecommendActivity> {

        }
    }
}
