/*
 * Declares the injector subcomponent for UserSubjectFragment, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that fragment.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.person.UserSubjectFragment;

import dagger.android.AndroidInjector;

public abstract class UserSubjectFragmentInjectorModule {
    public interface UserSubjectFragmentSubcomponent extends AndroidInjector<UserSubjectFragment> {
        abstract class Builder extends AndroidInjector.Builder<UserSubjectFragment> {
        }
    }
}
