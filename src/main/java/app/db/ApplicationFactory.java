/*
 * Supplies the Android Application held by an ApplicationModule through Dagger's Factory
 * interface; get delegates to provideApplication, which asks the module on every call.
 */
package app.db;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory {
    private final ApplicationModule applicationModule;

    @Override
    public Object get() {
        return provideApplication();
    }

    public ApplicationFactory(ApplicationModule applicationModule) {
        // The assert only runs when JVM assertions are enabled; otherwise a null module is stored
        // and fails at the first provideApplication call.
        assert applicationModule != null;
        this.applicationModule = applicationModule;
    }

    public Application provideApplication() {
        // checkNotNull throws NullPointerException with this message when the module returns null,
        // so callers never receive null.
        return Preconditions.checkNotNull(applicationModule.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Application> create(ApplicationModule applicationModule) {
        return new ApplicationFactory(applicationModule);
    }
}
