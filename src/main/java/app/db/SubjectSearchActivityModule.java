/*
 * Declares a subcomponent that injects SubjectSearchActivity through AndroidInjector; its empty
 * Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.subject.biz.search.SubjectSearchActivity;

import dagger.android.AndroidInjector;

public abstract class SubjectSearchActivityModule {
    public interface SubjectSearchActivitySubcomponent extends AndroidInjector<SubjectSearchActivity> {

        abstract class Builder extends AndroidInjector.Builder<SubjectSearchActivity> {

        }
    }
}
