/*
 * Declares an AndroidInjector subcomponent for ActiveUserActivity, whose empty Builder takes all
 * its methods from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.board.biz.ActiveUserActivity;

import dagger.android.AndroidInjector;

public abstract class ActiveUserActivityModule {
    public interface ActiveUserActivitySubcomponent extends AndroidInjector<ActiveUserActivity> {

        abstract class Builder extends AndroidInjector.Builder<ActiveUserActivity> {

        }
    }
}
