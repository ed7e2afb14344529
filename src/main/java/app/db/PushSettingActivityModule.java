/*
 * Declares a subcomponent that injects PushSettingActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.common.PushSettingActivity;

import dagger.android.AndroidInjector;

public abstract class PushSettingActivityModule {
    public interface PushSettingActivitySubcomponent extends AndroidInjector<PushSettingActivity> {

        abstract class Builder extends AndroidInjector.Builder<PushSettingActivity> {

        }
    }
}
