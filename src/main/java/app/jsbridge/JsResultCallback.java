package app.jsbridge;

/**
 * Declares the receiver of a script result delivered as a string.
 */
public interface JsResultCallback {

    void onResult(String data);
}
