/*
 * Pairs a parsed service method with one call's arguments; buildRequest starts a request at the
 * method's group and path, then lets the method's parameter handlers fill context, data and
 * params.
 */
package router;

import request.RequestBuilder;
import request.Requests;

public class RouteInvocation<T> {
    private final ServiceMethod<T, ?> serviceMethod;
    private final Object[] args;

    RouteInvocation(ServiceMethod<T, ?> serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    RequestBuilder buildRequest() throws Exception {
        RequestBuilder requestBuilder = Requests.newBuilder()
                .setGroup(serviceMethod.group)
                .setPath(serviceMethod.path);
        return serviceMethod.applyParams(requestBuilder, args);
    }
}
