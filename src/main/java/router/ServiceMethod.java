/*
 * Parsed form of one routed interface method, plus the code that runs it. ServiceMethodBuilder
 * reads the Route annotation into group and path and maps each parameter's first annotation to a
 * ParamHandler. ServiceMethod then builds each call's request through RouteInvocation and sends it
 * to RequestDispatcher: Observable methods get the dispatched result flattened into the object's
 * stream, and other methods dispatch synchronously and cast the result object.
 */
package router;

import annotation.Body2;
import annotation.ContextParam;
import annotation.Query2;
import annotation.Route;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import rx.Observable;
import rx.functions.Func1;
import request.ActionResult;
import request.RequestBuilder;
import request.RequestDispatcher;

public class ServiceMethod<R, T> {

    final String group;
    final String path;
    /**
     * Indexed by parameter position; entries are null for parameters without a recognised
     * annotation, and applyParams skips those.
     */
    ParamHandler[] paramHandlers;
    private Method method;

    public ServiceMethod(ServiceMethodBuilder builder) {
        this.group = builder.group;
        this.path = builder.path;
        this.method = builder.method;
        this.paramHandlers = builder.paramHandlers;
    }

    public boolean isObservable() {
        // Compares the declared raw return type, so Observable and Observable<Foo> both yield true.
        return method.getReturnType() == Observable.class;
    }

    public Observable<T> invokeObservable(RouteInvocation invocation) throws Exception {
        Type genericReturnType = method.getGenericReturnType();
        // When reached after isObservable returns true, the return type is Observable, so this
        // branch runs; the else path dispatches synchronously and returns null.
        if (genericReturnType != void.class && genericReturnType != Void.class) {
            return RequestDispatcher.getInstance().dispatchObservable(invocation.buildRequest()).flatMap(new Func1<ActionResult, Observable<T>>() {
                @Override
                public Observable<T> call(ActionResult result) {
                    // A handler may put its own Observable in the result object, which is passed
                    // through as is; any other object, including null, is wrapped with
                    // Observable.just.
                    if ((result.getObject()) instanceof Observable) {
                        return (Observable<T>) result.getObject();
                    } else {
                        return Observable.just((T) result.getObject());
                    }
                }
            });
        } else {
            RequestDispatcher.getInstance().dispatch(invocation.buildRequest());
            return null;
        }
    }

    public T invokeBlocking(RouteInvocation invocation) throws Exception {
        Type genericReturnType = method.getGenericReturnType();
        // The cast to T is unchecked, so a mismatch between the handler's object and the declared
        // return type shows up as a ClassCastException where the proxy returns the value.
        ActionResult o = RequestDispatcher.getInstance().dispatch(invocation.buildRequest());
        return (T) o.getObject();
    }


    public RequestBuilder applyParams(RequestBuilder requestBuilderTemp, Object[] params) throws Exception {
        RequestBuilder requestBuilder = requestBuilderTemp;
        int count = paramHandlers.length;

        // The count is paramHandlers.length, so params must have at least that many entries; for a
        // no-argument method the proxy passes null args, but the count is then 0, so params is
        // never read.
        for (int p = 0; p < count; p++) {
            if (paramHandlers[p] != null) {
                paramHandlers[p].apply(requestBuilder, params[p]);
            }
        }
        return requestBuilder;
    }


    final static class ServiceMethodBuilder<T, R> {
        Router router;
        Method method;

        private Annotation[] methodAnnotations;
        Type[] paramTypes;
        Annotation[][] paramAnnotations;
        ParamHandler<?>[] paramHandlers;
        String group;
        String path;

        public ServiceMethodBuilder(Router router, Method method) {
            this.methodAnnotations = method.getAnnotations();
            this.paramAnnotations = method.getParameterAnnotations();
            this.paramTypes = method.getGenericParameterTypes();
            this.router = router;
            this.method = method;
        }


        /**
         * Runs once per Method thanks to Router.loadMethod's cache, so annotation parsing is paid
         * on preload or on the first call.
         */
        public ServiceMethod build() {

            //Parse Method annotation
            for (Annotation annotation : this.methodAnnotations) {
                parseMethodAnnotation(annotation);
            }

            // Parse parameters.
            int parameterCount = this.paramAnnotations.length;
            paramHandlers = new ParamHandler<?>[parameterCount];
            for (int p = 0; p < parameterCount; p++) {
                ParamHandler<?> paramHandler = parseParameter(paramTypes[p], paramAnnotations[p]);
                if (paramHandler != null) {
                    paramHandlers[p] = paramHandler;
                }
            }
            return new ServiceMethod(this);
        }


        private ParamHandler<?> parseParameter(Type type, Annotation[] annotations) {
            if (annotations == null || annotations.length <= 0) {
                return null;
            }
            // Only the first annotation on a parameter is consulted; for example, a parameter
            // marked @Query2 and then @Body2 becomes a query parameter only.
            if (annotations[0] instanceof ContextParam) {
                ContextParam ContextParamAnnotation = (ContextParam) annotations[0];
                return new ParamHandler.ContextParam(ContextParamAnnotation.value());
            } else if (annotations[0] instanceof Query2) {
                Query2 queryAnnotation = (Query2) annotations[0];
                return new ParamHandler.QueryParam(queryAnnotation.value());
            } else if (annotations[0] instanceof Body2) {
                Body2 bodyAnnotation = (Body2) annotations[0];
                return new ParamHandler.BodyParam(bodyAnnotation.value());
            }
            return null;

        }

        /**
         * Parses group and path from a {@link Route} method annotation.
         */
        private void parseMethodAnnotation(Annotation annotation) {
            if (annotation instanceof Route) {
                parsePath(((Route) annotation).value());
            }
        }

        private void parsePath(String nodePath) {
            if (nodePath.isEmpty()) {
                return;
            }
            // A route without a slash leaves group and path null. Only the first two segments are
            // used: "shop/detail/x" gives group shop and path detail.
            if (nodePath.contains("/")) {
                String[] splits = nodePath.split("/");
                group = splits[0];
                path = splits[1];
            }
        }
    }

}
