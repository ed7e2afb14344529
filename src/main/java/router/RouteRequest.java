package router;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import routing.UrlRouter;

/**
 * One navigation to a link, built by {@link Router#build}. Typed values go into the page's
 * intent as they are; {@link #withParam} values are link parameters, read like those of the
 * link's query (typed and renamed by the route's table).
 */
public class RouteRequest {
    private final Context context;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Bundle extras = new Bundle();

    RouteRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RouteRequest withParam(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RouteRequest withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public RouteRequest withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public RouteRequest withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public RouteRequest withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public RouteRequest withBundle(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /**
     * Opens the page; false when no route or handler took the link.
     */
    public boolean navigate() {
        return UrlRouter.open(context, url, params, extras, null);
    }
}
