/*
 * Declares a subcomponent that injects TalentRankingActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.talent.TalentRankingActivity;

import dagger.android.AndroidInjector;

public abstract class TalentRankingActivityModule {
    public interface TalentRankingActivitySubcomponent extends AndroidInjector<TalentRankingActivity> {

        abstract class Builder extends AndroidInjector.Builder<TalentRankingActivity> {

        }
    }
}
