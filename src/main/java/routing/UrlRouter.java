package routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import router.RouteConfig;

/**
 * The link router: the route tables register their rows here, and a link opens the screen of its
 * row, with the link's parameters typed and renamed as the row says. Handlers see each link
 * first, in the order they were added.
 */
public final class UrlRouter {
    private static final String TAG = "UrlRouter";
    /** The route tables are generated classes named by module: RouterMapHome, RouterMapBook... */
    private static final String TABLE_PREFIX = "com.module.common.router.RouterMap";

    private static final Map<String, RouteConfig> routes = new HashMap<>();
    private static final Set<String> schemes = new LinkedHashSet<>();
    private static final Set<String> pages = new LinkedHashSet<>();
    private static final List<UrlHandler> handlers = new ArrayList<>();

    private UrlRouter() {
    }

    public static synchronized void register(RouteConfig config) {
        if (config != null && config.getPath() != null) {
            routes.put(trimSlashes(config.getPath()), config);
        }
    }

    /**
     * Loads the route table of each module page once, and takes links of these schemes.
     */
    public static synchronized void register(String[] pageNames, String[] schemeNames) {
        if (schemeNames != null) {
            for (String scheme : schemeNames) {
                schemes.add(scheme);
            }
        }
        if (pageNames == null) {
            return;
        }
        for (String page : pageNames) {
            if (!pages.add(page)) {
                continue;
            }
            try {
                Class.forName(TABLE_PREFIX + page).getMethod("map").invoke(null);
            } catch (Exception e) {
                pages.remove(page);
                Log.e(TAG, "no route table for " + page, e);
            }
        }
    }

    public static synchronized void addHandler(UrlHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized RouteConfig find(String url) {
        return routes.get(pathOf(url));
    }

    /**
     * Opens the link. params are link parameters beside those of its query; extras go to the
     * screen as they are. False when neither a handler nor a route took the link.
     */
    public static boolean open(Context context, String url, Map<String, String> params,
                               Bundle extras, BasePresenter presenter) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        RouteConfig route = find(url);
        List<UrlHandler> seen;
        synchronized (UrlRouter.class) {
            seen = new ArrayList<>(handlers);
        }
        for (UrlHandler handler : seen) {
            if (handler.handleUrl(context, url, presenter != null ? presenter : route)) {
                return true;
            }
        }
        if (route == null || route.getTargetClass() == null) {
            Log.w(TAG, "no route for " + url);
            return false;
        }
        Map<String, String> all = queryOf(url);
        if (params != null) {
            all.putAll(params);
        }
        Intent intent = new Intent(context, route.getTargetClass());
        intent.putExtras(toExtras(route, all));
        // the link itself, as Android hands a link to the screen it opens (the home screen's aliases pick their tab by it)
        String link = url.contains("://") ? url : schemes.isEmpty() ? null : schemes.iterator().next() + trimSlashes(url);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (route.getFlagC() && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }

    /**
     * The route's parameters, typed and under the screen's names; a parameter that the route does
     * not name goes on as text under its own name, one that does not parse is left out.
     */
    public static Bundle toExtras(RouteConfig route, Map<String, String> params) {
        Bundle bundle = new Bundle();
        String[] keys = route.getQueryKeys();
        String[] names = route.getExtraKeys();
        String[] types = route.getPathTypes();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            int i = indexOf(keys, entry.getKey());
            String value = entry.getValue();
            if (i < 0) {
                bundle.putString(entry.getKey(), value);
                continue;
            }
            String name = names != null && i < names.length ? names[i] : entry.getKey();
            String type = types != null && i < types.length ? types[i] : "s";
            try {
                switch (type == null ? "s" : type) {
                    case "d":
                        bundle.putInt(name, Integer.parseInt(value.trim()));
                        break;
                    case "l":
                        bundle.putLong(name, Long.parseLong(value.trim()));
                        break;
                    case "b":
                        bundle.putBoolean(name, "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
                        break;
                    default:
                        bundle.putString(name, value);
                }
            } catch (NumberFormatException e) {
                Log.w(TAG, "parameter " + entry.getKey() + " is no number: " + value);
            }
        }
        return bundle;
    }

    /** "app-scheme://nativejump/web?url=x" and "nativejump/web/" both give "nativejump/web". */
    static String pathOf(String url) {
        String rest = url;
        int q = rest.indexOf('?');
        if (q >= 0) {
            rest = rest.substring(0, q);
        }
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        int sep = rest.indexOf("://");
        if (sep >= 0) {
            String scheme = rest.substring(0, sep + 3);
            synchronized (UrlRouter.class) {
                if (!schemes.contains(scheme)) {
                    return null;
                }
            }
            rest = rest.substring(sep + 3);
        }
        return trimSlashes(rest);
    }

    /** The query's parameters in order, decoded; a value may itself hold "?" or "=". */
    static Map<String, String> queryOf(String url) {
        Map<String, String> result = new LinkedHashMap<>();
        int q = url.indexOf('?');
        if (q < 0) {
            return result;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(Uri.decode(key), Uri.decode(value));
        }
        return result;
    }

    private static int indexOf(String[] keys, String key) {
        if (keys == null) {
            return -1;
        }
        for (int i = 0; i < keys.length; i++) {
            if (key.equals(keys[i])) {
                return i;
            }
        }
        return -1;
    }

    private static String trimSlashes(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }
}
