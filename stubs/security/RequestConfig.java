// Stand-in for the sign-in security check SDK (package security); no registry serves it. The
// settings of one check: the listener, and the settings the app fetched from its server.
package security;

import org.json.JSONObject;

public class RequestConfig {

    boolean phoneBound;
    String language;
    int timeout;
    int webViewTimeout;
    SecurityListener listener;
    JSONObject apiResult;

    public void setPhoneBound(boolean phoneBound) {
        this.phoneBound = phoneBound;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setWebViewTimeout(int webViewTimeout) {
        this.webViewTimeout = webViewTimeout;
    }

    public void setListener(SecurityListener listener) {
        this.listener = listener;
    }

    public void setApiResult(JSONObject apiResult) {
        this.apiResult = apiResult;
    }
}
