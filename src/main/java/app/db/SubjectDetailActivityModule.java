/*
 * Declares a subcomponent that injects SubjectDetailActivity through AndroidInjector; its empty
 * Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity;

import dagger.android.AndroidInjector;

public abstract class SubjectDetailActivityModule {
    public interface SubjectDetailActivitySubcomponent extends AndroidInjector<SubjectDetailActivity> {

        abstract class Builder extends AndroidInjector.Builder<SubjectDetailActivity> {

        }
    }
}
