/*
 * Declares a subcomponent that injects UserGradeActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.person.UserGradeActivity;

import dagger.android.AndroidInjector;

public abstract class UserGradeActivityModule {
    public interface UserGradeActivitySubcomponent extends AndroidInjector<UserGradeActivity> {

        abstract class Builder extends AndroidInjector.Builder<UserGradeActivity> {

        }
    }
}
