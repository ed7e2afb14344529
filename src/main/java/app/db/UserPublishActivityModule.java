/*
 * Declares a subcomponent that injects UserPublishActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.publish.UserPublishActivity;

import dagger.android.AndroidInjector;

public abstract class UserPublishActivityModule {
    public interface UserPublishActivitySubcomponent extends AndroidInjector<UserPublishActivity> {

        abstract class Builder extends AndroidInjector.Builder<UserPublishActivity> {

        }
    }
}
