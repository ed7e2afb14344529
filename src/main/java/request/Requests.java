/*
 * Entry point that hands out a fresh, empty raw RequestBuilder on each call.
 */
package request;

public class Requests {
    public static RequestBuilder newBuilder() {
        return new RequestBuilder<>();
    }
}
