/*
 * Declares a subcomponent that injects TaskExchangeDialog; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.dingdang.TaskExchangeDialog;

import dagger.android.AndroidInjector;

public abstract class TaskExchangeDialogModule {
    public interface TaskExchangeDialogSubcomponent extends AndroidInjector<TaskExchangeDialog> {

        abstract class Builder extends AndroidInjector.Builder<TaskExchangeDialog> {

        }
    }
}
