package app.injection;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;
import dagger.android.support.HasSupportFragmentInjector;

import cn.sylatec.core.network.statstics.StatisticsInjectTarget;

import di.AppComponent;
import di.DaggerAppComponent;

/**
 * Holds the core component and the dispatching injectors that the app's components hand in: the core
 * component's own (set by its members injection) and those of the open-class and app components, which
 * are added through the setters. An Activity, Service or Fragment is injected by the first of them,
 * newest first, that binds its class.
 */
public class AppInjectorHolder implements HasActivityInjector, HasServiceInjector, HasSupportFragmentInjector {

    private final Application application;

    private AppComponent appComponent;

    private final List<DispatchingAndroidInjector<Activity>> activityInjectors = new ArrayList<>();

    private final List<DispatchingAndroidInjector<Service>> serviceInjectors = new ArrayList<>();

    private final List<DispatchingAndroidInjector<Fragment>> fragmentInjectors = new ArrayList<>();

    public AppInjectorHolder(Application application) {
        this.application = application;
    }

    /**
     * Builds the core component and lets it inject this holder; from then on InjectionHelper uses it.
     */
    public void initComponent() {
        appComponent = DaggerAppComponent.builder().build();
        appComponent.injectAppMembers(this);
        appComponent.injectStatisticsMembers(StatisticsInjectTarget.getInstance());
        InjectionHelper.activityRoot = this;
        InjectionHelper.serviceRoot = this;
        InjectionHelper.fragmentRoot = this;
    }

    public Application getApplication() {
        return application;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void setActivityInjector(DispatchingAndroidInjector<Activity> injector) {
        add(activityInjectors, injector);
    }

    public void setServiceInjector(DispatchingAndroidInjector<Service> injector) {
        add(serviceInjectors, injector);
    }

    public void setFragmentInjector(DispatchingAndroidInjector<Fragment> injector) {
        add(fragmentInjectors, injector);
    }

    private static <T> void add(List<DispatchingAndroidInjector<T>> injectors, DispatchingAndroidInjector<T> injector) {
        if (injector != null && !injectors.contains(injector)) {
            injectors.add(0, injector);
        }
    }

    boolean injectActivity(Activity activity) {
        return injectFirst(activityInjectors, activity);
    }

    boolean injectService(Service service) {
        return injectFirst(serviceInjectors, service);
    }

    boolean injectFragment(Fragment fragment) {
        return injectFirst(fragmentInjectors, fragment);
    }

    private static <T> boolean injectFirst(List<DispatchingAndroidInjector<T>> injectors, T instance) {
        for (DispatchingAndroidInjector<T> injector : injectors) {
            if (injector.maybeInject(instance)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return new AndroidInjector<Activity>() {
            @Override
            public void inject(Activity instance) {
                injectActivity(instance);
            }
        };
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return new AndroidInjector<Service>() {
            @Override
            public void inject(Service instance) {
                injectService(instance);
            }
        };
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return new AndroidInjector<Fragment>() {
            @Override
            public void inject(Fragment instance) {
                injectFragment(instance);
            }
        };
    }
}
