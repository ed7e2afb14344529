/*
 * Sends a phone number and the DeviceInfoUtil.getAppId token to SSOService.accountPhoneCode via
 * BaseRequest.execute, with the country code added to the sent body.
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
 * 修改绑定手机号，S1
 *
 */
public class AccountPhoneCodeRequest extends BaseRequest<SSOBaseBean> {

    private String phone;
    private int countryCode;

    public AccountPhoneCodeRequest(Context context, String phone, int countryCode, Map<String, String> packageInfo) {
        super(context, packageInfo);
        this.phone = phone;
        this.countryCode = countryCode;
    }

    @Override
    protected Call<SSOBaseBean> createCall(SSOService service, Map<String, String> params) {
        return service.accountPhoneCode(params);
    }

    @Override
    protected Map<String, String> buildParams() {
        // BaseRequest uses this map only to create the service; the request body comes from
        // buildCountryParams.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("token", DeviceInfoUtil.getAppId(context));
        return params;
    }

    @Override
    protected Map<String, String> buildCountryParams() {
        Map<String, String> params = buildParams();
        // Reuses the fresh HashMap from buildParams and adds the code in decimal, so 86 becomes
        // "86".
        params.put("countryCode", String.valueOf(countryCode));
        return params;
    }
}
