/*
 * Declares an AndroidInjector subcomponent for SettingActivity; its empty Builder takes
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.common.SettingActivity;

import dagger.android.AndroidInjector;

public abstract class SettingActivityModule {
    public interface SettingActivitySubcomponent extends AndroidInjector<SettingActivity> {

        abstract class Builder extends AndroidInjector.Builder<SettingActivity> {

        }
    }
}
