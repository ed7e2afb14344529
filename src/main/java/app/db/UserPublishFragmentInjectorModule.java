/*
 * Declares the injector subcomponent for UserPublishFragment, plus an empty abstract Builder
 * extending AndroidInjector.Builder for that fragment.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.publish.UserPublishFragment;

import dagger.android.AndroidInjector;

public abstract class UserPublishFragmentInjectorModule {
    public interface UserPublishFragmentSubcomponent extends AndroidInjector<UserPublishFragment> {
        abstract class Builder extends AndroidInjector.Builder<UserPublishFragment> {
        }
    }
}
