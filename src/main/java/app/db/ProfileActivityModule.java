/*
 * Declares an AndroidInjector subcomponent for ProfileActivity; its empty Builder takes
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.person.ProfileActivity;

import dagger.android.AndroidInjector;

public abstract class ProfileActivityModule {
    public interface ProfileActivitySubcomponent extends AndroidInjector<ProfileActivity> {

        abstract class Builder extends AndroidInjector.Builder<ProfileActivity> {

        }
    }
}
