/*
 * Result callback for the scan-login request. A JSON reply whose "success" flag is true shows a
 * success toast and closes the activity, a false flag shows the server's "message" text, and a
 * request failure shows the error's message.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ScanLogon$3 implements ResultCallback {
    final ScanLogon activity;

    ScanLogon$3(ScanLogon activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void success(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.getBoolean("success")) {
                ToastUtil.show(activity, "登录成功");
                activity.finish();
            } else {
                ToastUtil.show(activity, object.getString("message"));
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void failed(RequestError error) {
        ToastUtil.show(activity, error.getMessage());
    }
}
