/*
 * Produces a DatabaseOpenHelper on each get call by fetching the Application from its provider and
 * handing it to the module's createDatabaseHelper method. The module and provider are fixed at
 * construction.
 */
package app.db;

import android.app.Application;

import cn.sylatec.core.base.data.db.DatabaseOpenHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseOpenHelperFactory implements Factory<DatabaseOpenHelper> {
    private final DatabaseHelperProvider module;
    private final Provider<Application> applicationProvider;

    public DatabaseOpenHelperFactory(
            DatabaseHelperProvider module, Provider<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public DatabaseOpenHelper get() {
        // Each call asks the module again, so whether callers share one helper depends on the
        // module. A null helper throws here rather than being returned.
        return Preconditions.checkNotNull(
                module.createDatabaseHelper(applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DatabaseOpenHelper> create(
            DatabaseHelperProvider module, Provider<Application> applicationProvider) {
        return new DatabaseOpenHelperFactory(module, applicationProvider);
    }
}
