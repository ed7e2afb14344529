package app.jsbridge;

/**
 * Chrome client of a {@link JsBridge}: names the bridge object and defines it in the page.
 */
public class JsBridgeWebClient extends hybrid.jsbridge.JsBridgeHandler {

    public JsBridgeWebClient(String name) {
        super(name);
    }

    public String getName() {
        return getBridgeName();
    }
}
