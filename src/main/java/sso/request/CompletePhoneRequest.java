/*
 * Sends a phone number, the DeviceInfoUtil.getSessionId value as username and a temporary token to
 * SSOService.completePhoneS1, with the country code added to the sent body.
 */
package sso.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 登录补充手机号，S1
 *
 */
public class CompletePhoneRequest extends BaseRequest<SSOBaseBean> {

    private String phone;
    private String tempToken;
    private int countryCode;

    public CompletePhoneRequest(Context context, String phone, String tempToken, int countryCode, Map<String, String> packageInfo) {
        super(context, packageInfo);
        this.phone = phone;
        this.tempToken = tempToken;
        this.countryCode = countryCode;
    }

    @Override
    protected Call<SSOBaseBean> createCall(SSOService service, Map<String, String> params) {
        return service.completePhoneS1(params);
    }

    @Override
    protected Map<String, String> buildParams() {
        // Passed only to service creation in BaseRequest, and it lacks countryCode.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("username", DeviceInfoUtil.getSessionId(context));
        params.put("tempToken", tempToken);
        return params;
    }

    @Override
    protected Map<String, String> buildCountryParams() {
        // Rebuilds the same three entries instead of reusing buildParams, so a key added there
        // must also be added here to reach the server. getSessionId is read again for this map.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("username", DeviceInfoUtil.getSessionId(context));
        params.put("tempToken", tempToken);
        params.put("countryCode", String.valueOf(countryCode));
        return params;
    }
}
