// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): no registry serves the SDK.
// The user's contact info is kept on the device (SharedPreferences); the Umeng feedback service
// is never reachable, so sync and upload do nothing and updateUserInfo() reports failure.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {

    private static final String PREFS = "umeng_feedback_stub";
    private static final String KEY_CONTACT = "contact";

    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Fetches new replies; the service is unreachable, so there are none. */
    public void sync() {
    }

    /** Asks for reply notifications; none ever come. */
    public void openFeedbackPush() {
    }

    /** The stored info, or null when none has been set. */
    public UserInfo getUserInfo() {
        String json = prefs.getString(KEY_CONTACT, null);
        if (json == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                contact.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setContact(contact);
        return info;
    }

    public void setUserInfo(UserInfo info) {
        Map<String, String> contact = info == null ? null : info.getContact();
        if (contact == null) {
            prefs.edit().remove(KEY_CONTACT).apply();
        } else {
            prefs.edit().putString(KEY_CONTACT, new JSONObject(contact).toString()).apply();
        }
    }

    /** Uploads the stored info; the service is unreachable, so this always fails. */
    public boolean updateUserInfo() {
        return false;
    }
}
