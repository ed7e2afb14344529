/*
 * Declares an AndroidInjector subcomponent for UTDTableActivity; its empty Builder takes
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.uptodate.UTDTableActivity;

import dagger.android.AndroidInjector;

public abstract class UTDTableActivityModule {
    public interface UTDTableActivitySubcomponent extends AndroidInjector<UTDTableActivity> {

        abstract class Builder extends AndroidInjector.Builder<UTDTableActivity> {

        }
    }
}
