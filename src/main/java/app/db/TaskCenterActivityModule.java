/*
 * Declares an AndroidInjector subcomponent for TaskCenterActivity; its empty Builder takes
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.user.biz.dingdang.TaskCenterActivity;

import dagger.android.AndroidInjector;

public abstract class TaskCenterActivityModule {
  public interface TaskCenterActivitySubcomponent extends AndroidInjector<TaskCenterActivity> {

    abstract class Builder extends AndroidInjector.Builder<TaskCenterActivity> { }
  }
}
