/*
 * Declares a subcomponent that injects TalentDepartActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.talent.TalentDepartActivity;

import dagger.android.AndroidInjector;

public abstract class TalentDepartActivityModule {
    public interface TalentDepartActivitySubcomponent extends AndroidInjector<TalentDepartActivity> {

        abstract class Builder extends AndroidInjector.Builder<TalentDepartActivity> {

        }
    }
}
