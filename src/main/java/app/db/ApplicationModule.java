/*
 * Holds the IDxyerApplicationLike passed to its constructor and returns the Application from its
 * getApplication, read again on every provideApplication call.
 */
package app.db;

import android.app.Application;

import cn.sylatec.idxyer.IDxyerApplicationLike;

public class ApplicationModule {

    protected IDxyerApplicationLike dxyerApplicationLike;

    public ApplicationModule(IDxyerApplicationLike dxyerApplicationLike) {
        this.dxyerApplicationLike = dxyerApplicationLike;
    }

    Application provideApplication() {
        return dxyerApplicationLike.getApplication();
    }
}
