/*
 * Checked routing failure that carries a numeric code alongside the message passed to Exception.
 */
package router;

public class RouteException extends Exception {
    String message;
    int code;

    public RouteException(int code, String message) {
        super(message);
        this.code = code;
    }
}
