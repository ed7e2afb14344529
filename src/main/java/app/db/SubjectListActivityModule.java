/*
 * Declares a subcomponent that injects SubjectListActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.subject.biz.list.SubjectListActivity;

import dagger.android.AndroidInjector;

public abstract class SubjectListActivityModule {
    public interface SubjectListActivitySubcomponent extends AndroidInjector<SubjectListActivity> {

        abstract class Builder extends AndroidInjector.Builder<SubjectListActivity> {

        }
    }
}
