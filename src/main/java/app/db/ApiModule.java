/*
 * Asks the given router to create a TabFragmentProvider implementation.
 */
package app.db;

import api.TabFragmentProvider;

import router.Router;

public class ApiModule {
    TabFragmentProvider createApiService(Router api) {
        return api.create(TabFragmentProvider.class);
    }
}
