/*
 * Declares a subcomponent that injects UpToDateWebActivity; its empty abstract Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.uptodate.UpToDateWebActivity;

import dagger.android.AndroidInjector;

public abstract class UpToDateWebActivityModule {
    public interface UpToDateWebActivitySubcomponent extends AndroidInjector<UpToDateWebActivity> {

        abstract class Builder extends AndroidInjector.Builder<UpToDateWebActivity> {

        }
    }
}
