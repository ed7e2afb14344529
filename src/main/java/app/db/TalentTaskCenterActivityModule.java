/*
 * Declares a subcomponent that injects TalentTaskCenterActivity through AndroidInjector; its empty
 * Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.talent.TalentTaskCenterActivity;

import dagger.android.AndroidInjector;

public abstract class TalentTaskCenterActivityModule {
    public interface TalentTaskCenterActivitySubcomponent extends AndroidInjector<TalentTaskCenterActivity> {

        abstract class Builder extends AndroidInjector.Builder<TalentTaskCenterActivity> {

        }
    }
}
