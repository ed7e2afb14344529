package request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import handler.DefaultHandler;
import handler.Handler2;
import registry.HandlerRegistry;
import rx.Observable;

/**
 * Hands a module request ("group/path", see annotation.Route) to the handler that the group's
 * registry holds under the path; a request nobody serves gets the default handler's answer.
 */
public class RequestDispatcher {
    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private final Map<String, HandlerRegistry> registries = new HashMap<>();
    private final Handler2 fallback = new DefaultHandler();

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String group, HandlerRegistry registry) {
        registries.put(group, registry);
    }

    @SuppressWarnings("unchecked")
    public ActionResult dispatch(RequestBuilder request) {
        Handler2 handler;
        synchronized (this) {
            HandlerRegistry registry = registries.get(request.getGroup());
            handler = registry == null ? null : registry.lookup(request.getPath());
        }
        ActionResult result = (handler != null ? handler : fallback).execute(request);
        return result != null ? result : fallback.execute(request);
    }

    @SuppressWarnings("rawtypes")
    public Observable dispatchObservable(final RequestBuilder request) {
        return Observable.fromCallable(new Callable<ActionResult>() {
            @Override
            public ActionResult call() {
                return dispatch(request);
            }
        });
    }
}
