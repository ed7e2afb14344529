package net;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 持久化的 Cookie：内存里用 {@link CookieManager} 的默认存储，每次变动按域名写入 SharedPreferences，
 * 构造时从中恢复。会话 Cookie 不保存，过期的不恢复。
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS = "cookie_store";

    private final CookieStore memory = new CookieManager().getCookieStore();
    private final Map<HttpCookie, Long> expiry = new HashMap<>();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            URI uri = URI.create(entry.getKey());
            for (String line : String.valueOf(entry.getValue()).split("\n")) {
                String[] f = line.split("\t", -1);
                if (f.length != 5 || Long.parseLong(f[0]) <= now) {
                    continue;
                }
                HttpCookie cookie = new HttpCookie(f[1], f[2]);
                cookie.setDomain(f[3].isEmpty() ? null : f[3]);
                cookie.setPath(f[4].isEmpty() ? null : f[4]);
                cookie.setMaxAge((Long.parseLong(f[0]) - now) / 1000);
                expiry.put(cookie, Long.parseLong(f[0]));
                memory.add(uri, cookie);
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        if (cookie.getMaxAge() > 0) {
            expiry.put(cookie, System.currentTimeMillis() + cookie.getMaxAge() * 1000);
        } else {
            expiry.remove(cookie);
        }
        save(uri);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = memory.remove(uri, cookie);
        expiry.remove(cookie);
        save(uri);
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        expiry.clear();
        prefs.edit().clear().apply();
        return memory.removeAll();
    }

    private void save(URI uri) {
        URI key = URI.create((uri.getScheme() == null ? "http" : uri.getScheme()) + "://" + uri.getHost());
        StringBuilder lines = new StringBuilder();
        for (HttpCookie cookie : memory.get(key)) {
            Long expiresAt = expiry.get(cookie);
            if (expiresAt == null) {
                continue;
            }
            if (lines.length() > 0) {
                lines.append('\n');
            }
            lines.append(expiresAt).append('\t').append(cookie.getName()).append('\t').append(cookie.getValue())
                    .append('\t').append(cookie.getDomain() == null ? "" : cookie.getDomain())
                    .append('\t').append(cookie.getPath() == null ? "" : cookie.getPath());
        }
        if (lines.length() == 0) {
            prefs.edit().remove(key.toString()).apply();
        } else {
            prefs.edit().putString(key.toString(), lines.toString()).apply();
        }
    }
}
