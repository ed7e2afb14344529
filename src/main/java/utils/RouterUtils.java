package utils;

import android.content.Context;

import app.util2.UrlJumper;

/**
 * Opens the links of feed items.
 */
public final class RouterUtils {
    private RouterUtils() {
    }

    /** A link of the app's content, opened as its screen where it has one (short links followed). */
    public static void openUrl(Context context, String url) {
        UrlJumper.openUrl(context, url);
    }

    /** A course link: converted to its route and opened at once. */
    public static void openClassUrl(Context context, String url) {
        UrlJumper.openSchemeUrl(context, url);
    }
}
