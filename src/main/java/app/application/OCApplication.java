/*
 * Holds the process-wide application object. initialize records it as the singleton and builds the
 * dependency component on top of the core app's injector holder. The injection step fills the
 * activity and service injectors, which are then handed back to that holder. Last, the database
 * statement sets are registered.
 */
package app.application;

import android.app.Activity;
import android.app.Service;

import app.injection.AppInjectorHolder;
import dagger.android.DispatchingAndroidInjector;
import app.offline.DatabaseSchema;
import app.openclass.di.AppComponent;
import app.openclass.di.OpenClassComponent;
import app.util2.AppLogger;

import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.base.data.db.DatabaseOpenHelper;

public class OCApplication {

    /**
     * Null until initialize runs; getInstance returns it as is.
     */
    private static OCApplication sInstance;

    private AppComponent component;

    /**
     * Package-visible so ApplicationInjectorFactory can assign them directly.
     */
    DispatchingAndroidInjector<Activity> activityInjector;
    DispatchingAndroidInjector<Service> serviceInjector;


    public void initialize() {

        AppLogger.debug("OCApplication", "onCreate");

        sInstance = this;

        initDagger();
        DatabaseOpenHelper.register(DatabaseSchema.statements);
        DatabaseOpenHelper.register(cn.sylatec.idxyer.user.biz.message.allfollowing.FollowingTable.STATEMENTS);

    }


    private void initDagger() {

        AppInjectorHolder appInjectorHolder = CoreApplicationLike.getInstance().getDaggerDelegate();

        component = OpenClassComponent.builder()
                .appModule(appInjectorHolder.getAppComponent())
                .build();

        // The setters below pass on whatever the fields hold, so this injection step must come
        // first; otherwise they hand over null.
        component.inject(this);

        appInjectorHolder.setActivityInjector(activityInjector);
        appInjectorHolder.setServiceInjector(serviceInjector);
    }


    public static OCApplication getInstance() {
        return OCApplication.sInstance;
    }


    public AppComponent getComponent() {
        return component;
    }


}
