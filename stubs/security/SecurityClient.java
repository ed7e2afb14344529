// Stand-in for the sign-in security check SDK (package security): a captcha and risk check shown
// before a sign-in request; no registry serves it, and the check service is not rebuilt. stop()
// runs a check: the listener fetches the settings from the app's server (onRequestStart) and hands
// them in (setApiResult, proceed). No challenge is shown: a check whose settings arrived and say
// "success" passes at once, and onSuccess carries the settings' string values (the server's
// challenge) back for the sign-in request; settings that did not arrive, or that refuse, end in
// onError.
package security;

import android.content.Context;

import org.json.JSONObject;

import java.util.Iterator;

public class SecurityClient {

    private RequestConfig config;

    public SecurityClient(Context context) {
    }

    public void start(RequestConfig config) {
        this.config = config;
    }

    public void stop() {
        if (config != null && config.listener != null) {
            config.listener.onRequestStart();
        }
    }

    public void proceed() {
        if (config == null || config.listener == null) {
            return;
        }
        JSONObject settings = config.apiResult;
        if (settings == null) {
            config.listener.onError(new SecurityError("network", "no settings from the server"));
            return;
        }
        if (!settings.optBoolean("success", false)) {
            config.listener.onError(new SecurityError("refused", settings.optString("message")));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = settings.opt(key);
                if (value instanceof String) {
                    result.put(key, value);
                }
            }
        } catch (org.json.JSONException e) {
            config.listener.onError(new SecurityError("json", e.getMessage()));
            return;
        }
        config.listener.onSuccess(result.toString());
    }

    public void dismiss() {
    }

    public void release() {
        config = null;
    }
}
