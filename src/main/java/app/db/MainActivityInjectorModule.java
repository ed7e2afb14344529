/*
 * Declares the injector subcomponent for MainActivity with an empty abstract Builder from
 * AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.main.MainActivity;

import dagger.android.AndroidInjector;

public abstract class MainActivityInjectorModule {
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
        abstract class Builder extends AndroidInjector.Builder<MainActivity> {
        }
    }
}
