/*
 * Stand-in server (the app's backend is not available). A small working replacement on loopback:
 * one port per host name of the app, so request paths stay as the services write them; routes
 * added by the parts' *Endpoints classes; data in memory (Store) seeded from server/data/*.json.
 *
 * start() binds the ports and sets the system property idxyer.hosts (config.HostOverride) to
 * "host=http://<loopback>:<port>,...", which UrlConfig, ServerUrls and the Retrofit modules read
 * where they set their hosts; stop() closes the ports and clears the property.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import config.HostOverride;

public final class StandInServer {

    private static StandInServer running;

    private final Map<String, HttpServer> servers = new LinkedHashMap<>();
    private final List<String> hosts = new ArrayList<>();
    private final Map<String, String> sameAs = new LinkedHashMap<>();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Store store = new Store();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });

    private StandInServer() {
    }

    /** starts the server (once per process) and points every host of the app at it */
    public static synchronized StandInServer start() throws Exception {
        if (running != null) {
            return running;
        }
        StandInServer server = new StandInServer();
        for (String seed : list("server/data/", ".json")) {
            server.store.seed(seed);
        }
        for (String name : list("server/", "Endpoints.class")) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            Class<?> type = Class.forName(className);
            if (Endpoints.class.isAssignableFrom(type) && !type.isInterface()) {
                ((Endpoints) type.getDeclaredConstructor().newInstance()).register(server);
            }
        }
        server.bind();
        running = server;
        return server;
    }

    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        for (HttpServer s : running.servers.values()) {
            s.stop(0);
        }
        running.executor.shutdownNow();
        System.clearProperty(HostOverride.PROPERTY);
        running = null;
    }

    /** declares a host name of the app that gets its own port */
    public void host(String name) {
        if (!hosts.contains(name)) {
            hosts.add(name);
        }
    }

    /** declares a host name of the app that gets its own port and is served as another host (its routes and data) */
    public void host(String name, String servedAs) {
        host(name);
        sameAs.put(name, servedAs);
    }

    public Store store() {
        return store;
    }

    /** the loopback base URL standing for the host, e.g. http://127.0.0.1:40123 */
    public String url(String host) {
        HttpServer s = servers.get(host);
        return "http://" + s.getAddress().getAddress().getHostAddress() + ":" + s.getAddress().getPort();
    }

    public void get(String path, Handler handler) {
        route(null, "GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route(null, "POST", path, handler);
    }

    /**
     * @param host   the app's host name, or null for any host
     * @param method GET, POST, PUT, DELETE, or * for any
     * @param path   the path as sent, from the root ("/japi/platform/123110004", "/newapi/board/detail");
     *               a {name} segment matches any one segment (Request.pathParam); a query such as
     *               "/bbs/bbsapi/mobile?s=view_board_id" also requires those parameter values
     */
    public void route(String host, String method, String path, Handler handler) {
        routes.add(new Route(host, method, path, handler));
    }

    private static final java.util.Map<String, Integer> PORTS = new java.util.HashMap<>();

    private void bind() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        StringBuilder setting = new StringBuilder();
        for (final String host : hosts) {
            HttpServer s;
            try {
                // the port this host had before, so app singletons built against an earlier start still reach it
                s = HttpServer.create(new InetSocketAddress(loopback, PORTS.getOrDefault(host, 0)), 0);
            } catch (java.net.BindException e) {
                s = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            }
            PORTS.put(host, s.getAddress().getPort());
            s.createContext("/", exchange -> serve(host, exchange));
            s.setExecutor(executor);
            s.start();
            servers.put(host, s);
            if (setting.length() > 0) {
                setting.append(',');
            }
            setting.append(host).append('=').append(url(host));
        }
        System.setProperty(HostOverride.PROPERTY, setting.toString());
    }

    private void serve(String host, HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Request request = new Request(exchange.getRequestMethod(), sameAs.getOrDefault(host, host),
                    URLDecoder.decode(path, "UTF-8"), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), body);
            store.serving(request.param("u", ""));
            Route route = match(request);
            if (route == null) {
                System.err.println("stand-in server: no route " + request.method() + " " + host + request.path());
                reply = Reply.status(404, Envelopes.failure(404,
                        "no route " + request.method() + " " + host + request.path()));
            } else {
                Object result = route.handler.handle(request);
                reply = result instanceof Reply ? (Reply) result : Reply.status(200, result);
            }
        } catch (Exception e) {
            reply = Reply.status(500, Envelopes.failure(500, String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** the most specific route: for this host before any host, with more query conditions first */
    private Route match(Request request) {
        Route best = null;
        for (Route route : routes) {
            if (route.matches(request) && (best == null || route.rank() > best.rank())) {
                best = route;
            }
        }
        if (best != null) {
            best.bind(request);
        }
        return best;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** class path entries under the folder whose names end with the suffix, sorted */
    private static List<String> list(String folder, String suffix) throws Exception {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> urls = StandInServer.class.getClassLoader().getResources(folder);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.toURI()).listFiles();
                for (File f : files == null ? new File[0] : files) {
                    if (f.isFile() && f.getName().endsWith(suffix) && f.getName().indexOf('$') < 0) {
                        names.add(folder + f.getName());
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                String jar = url.getPath().substring("file:".length(), url.getPath().indexOf('!'));
                try (JarFile file = new JarFile(URLDecoder.decode(jar, "UTF-8"))) {
                    for (JarEntry entry : Collections.list(file.entries())) {
                        String name = entry.getName();
                        if (name.startsWith(folder) && name.endsWith(suffix)
                                && name.indexOf('/', folder.length()) < 0 && name.indexOf('$') < 0) {
                            names.add(name);
                        }
                    }
                }
            }
        }
        return new ArrayList<>(names);
    }

    private static final class Route {
        final String host;
        final String method;
        final String[] segments;
        final Map<String, String> query = new LinkedHashMap<>();
        final Handler handler;

        Route(String host, String method, String path, Handler handler) {
            this.host = host;
            this.method = method;
            this.handler = handler;
            int q = path.indexOf('?');
            if (q >= 0) {
                for (String pair : path.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
                path = path.substring(0, q);
            }
            this.segments = split(path);
        }

        static String[] split(String path) {
            String p = path.replaceAll("/{2,}", "/");
            p = p.startsWith("/") ? p.substring(1) : p;
            p = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            return p.isEmpty() ? new String[0] : p.split("/");
        }

        boolean matches(Request request) {
            if (host != null && !host.equals(request.host())) {
                return false;
            }
            if (!"*".equals(method) && !method.equalsIgnoreCase(request.method())) {
                return false;
            }
            String[] actual = split(request.path());
            if (actual.length != segments.length) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                if (!isParam(segments[i]) && !segments[i].equals(actual[i])) {
                    return false;
                }
            }
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (!e.getValue().equals(request.param(e.getKey()))) {
                    return false;
                }
            }
            return true;
        }

        int rank() {
            int fixed = 0;
            for (String s : segments) {
                fixed += isParam(s) ? 0 : 1;
            }
            return (host != null ? 1000 : 0) + query.size() * 100 + fixed;
        }

        void bind(Request request) {
            String[] actual = split(request.path());
            for (int i = 0; i < segments.length; i++) {
                if (isParam(segments[i])) {
                    request.putPathParam(segments[i].substring(1, segments[i].length() - 1), actual[i]);
                }
            }
        }

        private static boolean isParam(String segment) {
            return segment.startsWith("{") && segment.endsWith("}");
        }
    }
}
