package util;

import android.content.Context;

import app.util2.UrlJumper;

public final class RouterUtils {
    private RouterUtils() {
    }

    /**
     * A module API handed to the router must be an interface of its own, extending none.
     */
    public static <T> void validateServiceInterface(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /** Opens a link in the app, following a short link first. */
    public static void openUrl(Context context, String url) {
        UrlJumper.openUrl(context, url);
    }

    /** Opens a course link: converted to its route and opened at once. */
    public static void openClassUrl(Context context, String url) {
        UrlJumper.openSchemeUrl(context, url);
    }
}
