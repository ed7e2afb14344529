/*
 * Declares the subcomponent type that injects a NewFansListActivity, with an empty abstract
 * Builder extending AndroidInjector.Builder for it.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.message.notificationlist.NewFansListActivity;

import dagger.android.AndroidInjector;

public abstract class NewFansListActivityInjectorModule {
    public interface NewFansListActivitySubcomponent extends AndroidInjector<NewFansListActivity> {
        abstract class Builder extends AndroidInjector.Builder<NewFansListActivity> {
        }
    }
}
