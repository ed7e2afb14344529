/*
 * Declares the injector subcomponent for UserTopicFragment, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that fragment.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.person.UserTopicFragment;

import dagger.android.AndroidInjector;

public abstract class UserTopicFragmentInjectorModule {
    public interface UserTopicFragmentSubcomponent extends AndroidInjector<UserTopicFragment> {
        abstract class Builder extends AndroidInjector.Builder<UserTopicFragment> {
        }
    }
}
