/*
 * Declares a subcomponent that injects TalentCredentialsActivity through AndroidInjector; its
 * empty Builder inherits seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.talent.TalentCredentialsActivity;

import dagger.android.AndroidInjector;

public abstract class TalentCredentialsActivityModule {
    public interface TalentCredentialsActivitySubcomponent extends AndroidInjector<TalentCredentialsActivity> {

        abstract class Builder extends AndroidInjector.Builder<TalentCredentialsActivity> {

        }
    }
}
