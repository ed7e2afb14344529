/*
 * Sends a phone number, its code and the DeviceInfoUtil.getAppId token, plus the country code, to
 * SSOService.modifyBindPhone. On success it yields an SSOBaseResult wrapping an SSOPhoneBindBean.
 */
package sso.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOBaseResult;
import cn.sylatec.sso.v2.model.SSOPhoneBindBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 修改绑定手机号，S2
 *
 */
public class ModifyBindPhoneRequest extends BaseRequest<SSOBaseResult<SSOPhoneBindBean>> {

    private String phone;
    private String code;
    private int countryCode;

    /**
     * The arguments come in the order phone, countryCode, code, which differs from the field
     * order, so callers pass the country code before the code.
     */
    public ModifyBindPhoneRequest(Context context, String phone, int countryCode, String code, Map<String, String> packageInfo) {
        super(context, packageInfo);
        this.phone = phone;
        this.code = code;
        this.countryCode = countryCode;
    }

    @Override
    protected Call<SSOBaseResult<SSOPhoneBindBean>> createCall(
            SSOService service, Map<String, String> params) {
        return service.modifyBindPhone(params);
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("token", DeviceInfoUtil.getAppId(context));
        return params;
    }

    @Override
    protected Map<String, String> buildCountryParams() {
        // Starts from a fresh buildParams map and adds countryCode, so the body holds the three
        // base keys plus the country.
        Map<String, String> params = buildParams();
        params.put("countryCode", String.valueOf(countryCode));
        return params;
    }
}
