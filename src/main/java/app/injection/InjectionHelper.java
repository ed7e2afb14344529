package app.injection;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Injects screens, fragments and services through the dispatching injectors of the app's components,
 * and runs members injection for the hand-written factories.
 * <p>
 * Injectors are looked up where dagger.android looks for them (the parent fragments, the host activity,
 * the Application), then in the {@link AppInjectorHolder} that CoreApplicationLike builds. A class that no
 * component binds is left as it is: several screens (the splash among them) have no binding.
 */
public final class InjectionHelper {

    /**
     * The holder built by CoreApplicationLike.setCoreGraph (an {@link AppInjectorHolder}); null until then.
     */
    static HasActivityInjector activityRoot;
    static HasServiceInjector serviceRoot;
    static HasSupportFragmentInjector fragmentRoot;

    private InjectionHelper() {
    }

    public static void injectActivity(Activity activity) {
        Application application = activity.getApplication();
        if (application instanceof HasActivityInjector
                && inject(((HasActivityInjector) application).activityInjector(), activity)) {
            return;
        }
        if (activityRoot != null) {
            inject(activityRoot.activityInjector(), activity);
        }
    }

    public static void injectService(Service service) {
        Application application = service.getApplication();
        if (application instanceof HasServiceInjector
                && inject(((HasServiceInjector) application).serviceInjector(), service)) {
            return;
        }
        if (serviceRoot != null) {
            inject(serviceRoot.serviceInjector(), service);
        }
    }

    /**
     * Asks the parent fragments from the nearest outwards, then the host activity, then the Application
     * and the holder; the first injector that binds the fragment's class injects it.
     */
    public static void injectFragment(Fragment fragment) {
        Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (parent instanceof HasSupportFragmentInjector
                    && inject(((HasSupportFragmentInjector) parent).supportFragmentInjector(), fragment)) {
                return;
            }
            parent = parent.getParentFragment();
        }
        Activity activity = fragment.getActivity();
        if (activity instanceof HasSupportFragmentInjector
                && inject(((HasSupportFragmentInjector) activity).supportFragmentInjector(), fragment)) {
            return;
        }
        Application application = activity != null ? activity.getApplication() : null;
        if (application instanceof HasSupportFragmentInjector
                && inject(((HasSupportFragmentInjector) application).supportFragmentInjector(), fragment)) {
            return;
        }
        if (fragmentRoot != null) {
            inject(fragmentRoot.supportFragmentInjector(), fragment);
        }
    }

    /**
     * Runs members injection on an instance a factory has just built and hands it back.
     */
    public static <T> T injectInstance(MembersInjector<T> membersInjector, T instance) {
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static <T> T injectMembers(MembersInjector<T> membersInjector, T instance) {
        return injectInstance(membersInjector, instance);
    }

    /**
     * A dispatching injector injects only the classes it binds and says whether it did; any other
     * injector is taken to bind what it is given.
     */
    @SuppressWarnings("unchecked")
    static <T> boolean inject(AndroidInjector<? super T> injector, T instance) {
        if (injector == null) {
            return false;
        }
        if (injector instanceof DispatchingAndroidInjector) {
            return ((DispatchingAndroidInjector<T>) injector).maybeInject(instance);
        }
        ((AndroidInjector<T>) injector).inject(instance);
        return true;
    }
}
