/*
 * Sends a phone number with its country code to SSOService.regPhoneS1 via BaseRequest.execute and
 * returns an SSOBaseBean.
 */
package sso.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 注册手机号，S1
 *
 */
public class RegisterPhoneRequest extends BaseRequest<SSOBaseBean> {

    private String phone;
    private int countryCode;

    public RegisterPhoneRequest(Context context, String phone, int countryCode, Map<String, String> packageInfo) {
        super(context, packageInfo);
        this.phone = phone;
        this.countryCode = countryCode;
    }

    @Override
    protected Call<SSOBaseBean> createCall(SSOService service, Map<String, String> params) {
        return service.regPhoneS1(params);
    }

    @Override
    protected Map<String, String> buildParams() {
        // Phone only; BaseRequest uses this map for service creation, not for the body.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        return params;
    }

    @Override
    protected Map<String, String> buildCountryParams() {
        // Sent body: phone plus countryCode in decimal, so 852 becomes "852". It is kept separate
        // from buildParams, so an edit must touch both.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("countryCode", String.valueOf(countryCode));
        return params;
    }
}
