/*
 * Stand-in server (the app's backend is not available): the code that answers one route.
 */
package server;

public interface Handler {

    /**
     * @return the response body: a Gson JsonElement, a String (sent as is), any other object
     * (serialised with Gson), or a {@link Reply} for another status or content type
     */
    Object handle(Request request) throws Exception;
}
