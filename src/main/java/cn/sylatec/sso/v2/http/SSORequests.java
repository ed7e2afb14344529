package cn.sylatec.sso.v2.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSORegBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import retrofit2.Call;

/**
 * The registration calls: checking the code that was sent, and registering with the key that the
 * check gave.
 */
public class SSORequests {

    public static Call<SSOBaseBean> checkRegisterCode(Context context, String phone, String code, String key,
                                                      int countryCode) {
        Map<String, String> params = deviceParams(context);
        params.put("phone", phone);
        params.put("code", code);
        params.put("key", key);
        params.put("countryCode", String.valueOf(countryCode));
        return ApiClient.getService(context).checkRegisterCode(params);
    }

    public static Call<SSORegBean> registerByPhone(Context context, String phone, String key, String password,
                                                   int countryCode) {
        Map<String, String> params = deviceParams(context);
        params.put("phone", phone);
        params.put("key", key);
        params.put("password", password);
        params.put("countryCode", String.valueOf(countryCode));
        return ApiClient.getService(context).register(params);
    }

    static Map<String, String> deviceParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("ac", DeviceInfoUtil.getDeviceId(context));
        params.put("mc", DeviceInfoUtil.getIdentifier(context));
        return params;
    }
}
