/*
 * Declares a subcomponent that injects TalentRightsActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.talent.TalentRightsActivity;

import dagger.android.AndroidInjector;

public abstract class TalentRightsActivityModule {
    public interface TalentRightsActivitySubcomponent extends AndroidInjector<TalentRightsActivity> {

        abstract class Builder extends AndroidInjector.Builder<TalentRightsActivity> {

        }
    }
}
