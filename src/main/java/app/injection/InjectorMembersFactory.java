package app.injection;

import android.app.Activity;
import android.app.Service;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Members injection of AppInjectorHolder: hands it the core component's activity and service injectors.
 */
public final class InjectorMembersFactory implements MembersInjector<AppInjectorHolder> {
    private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
    private final Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;

    public InjectorMembersFactory(
            Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
            Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider) {
        assert activityInjectorProvider != null;
        this.activityInjectorProvider = activityInjectorProvider;
        assert serviceInjectorProvider != null;
        this.serviceInjectorProvider = serviceInjectorProvider;
    }

    public static MembersInjector<AppInjectorHolder> create(
            Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
            Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider) {
        return new InjectorMembersFactory(activityInjectorProvider, serviceInjectorProvider);
    }

    @Override
    public void injectMembers(AppInjectorHolder instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.setActivityInjector(activityInjectorProvider.get());
        instance.setServiceInjector(serviceInjectorProvider.get());
    }
}
