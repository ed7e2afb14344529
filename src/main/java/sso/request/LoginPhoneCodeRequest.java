/*
 * Sends a phone number and country code to SSOService.loginPhoneCode via BaseRequest.execute,
 * returning an SSOBaseBean.
 */
package sso.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 手机号登录，S1
 *
 */
public class LoginPhoneCodeRequest extends BaseRequest<SSOBaseBean> {

    private String phone;
    private int countryCode;

    public LoginPhoneCodeRequest(Context context, String phone, int countryCode, Map<String, String> packageInfo) {
        super(context, packageInfo);
        this.phone = phone;
        this.countryCode = countryCode;
    }

    @Override
    protected Call<SSOBaseBean> createCall(SSOService service, Map<String, String> params) {
        return service.loginPhoneCode(params);
    }

    @Override
    protected Map<String, String> buildParams() {
        // Service-creation map only; it carries the phone but not the country code.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        return params;
    }

    @Override
    protected Map<String, String> buildCountryParams() {
        // Built independently of buildParams, so the two maps must be kept in step by hand;
        // countryCode 44 is sent as "44".
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("countryCode", String.valueOf(countryCode));
        return params;
    }
}
