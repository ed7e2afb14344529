package router;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.RouterUtils;

public class Router {
    private final Map<Method, ServiceMethod<?, ?>> methodCache = new ConcurrentHashMap<>();

    /**
     * Returns a dynamic proxy; each interface call is turned into a routed request.
     */
    public <T> T create(Class<T> service) {
        RouterUtils.validateServiceInterface(service);
        // Parses every declared method up front so annotation errors surface at creation, not
        // first call.
        preload(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @SuppressWarnings({"unchecked"})
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        ServiceMethod<?, ?> serviceMethod = loadMethod(method);
                        RouteInvocation<?> invocation = new RouteInvocation<>(serviceMethod, args);
                        // Only methods whose declared return type is an Observable, raw or
                        // parameterized, take the observable path.
                        boolean observable = serviceMethod.isObservable();
                        Log.e("isObservable", "" + observable);
                        if (observable) {
                            return serviceMethod.invokeObservable(invocation);
                        }
                        return serviceMethod.invokeBlocking(invocation);
                    }
                });
    }


    private void preload(Class<?> service) {
        Method[] methods = service.getDeclaredMethods();
        for (Method method : methods) {
            loadMethod(method);
        }
    }

    /**
     * Double-checked lookup: the fast path avoids locking, the lock ensures each method is built
     * once.
     */
    ServiceMethod<?, ?> loadMethod(Method method) {
        ServiceMethod<?, ?> result = methodCache.get(method);
        if (result != null) return result;

        synchronized (methodCache) {
            result = methodCache.get(method);
            if (result == null) {
                result = new ServiceMethod.ServiceMethodBuilder<>(this, method).build();
                methodCache.put(method, result);
            }
        }
        return result;
    }

    private static volatile Router instance;

    /**
     * The shared router: module calls through {@link #create}, page links through {@link #build}.
     */
    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a link to a page: a route path such as "nativejump/web", the same with the app
     * scheme in front, or a web address. Parameters are added on the request, which
     * {@link RouteRequest#navigate()} hands to {@link routing.UrlRouter}.
     */
    public RouteRequest build(Context context, String url) {
        return new RouteRequest(context, url);
    }
}
