/*
 * Mutable request carried from a service proxy to handlers: group and path pick the target,
 * context and data travel with it, and string params collect query values. Setters return this for
 * chaining, as RouteInvocation and ParamHandler rely on. A new builder starts with an empty group
 * and path, no context, and an empty parameter map.
 */
package request;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestBuilder<T> {

    /**
     * identifier for group
     */
    String group;
    /**
     * identifier for path
     */
    String path;
    /**
     * context passed with the request
     */
    Context context;
    /**
     * shared counter
     */
    static AtomicInteger counter = new AtomicInteger(0);
    /**
     * if enabled
     */
    public AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * request parameters
     */
    HashMap<String, String> params;

    /**
     * request data
     */
    T data;

    public RequestBuilder() {
        this.group = "";
        this.path = "";
        this.context = null;
        this.params = new HashMap<String, String>();
    }

    public RequestBuilder setGroup(String group) {
        this.group = group;
        return this;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Overwrites any earlier value, so with several body parameters the last one applied wins.
     */
    public RequestBuilder setData(T data) {
        this.data = data;
        return this;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public RequestBuilder putParam(String key, String val) {
        this.params.put(key, val);
        return this;
    }


    public String getGroup() {
        return group;
    }

    public String getPath() {
        return path;
    }


    public T getData() {
        return data;
    }
}
