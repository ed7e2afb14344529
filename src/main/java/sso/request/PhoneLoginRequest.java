/*
 * Logs in with a phone number and its received code through SSOService.loginPhone, returning an
 * SSOUserBean. The sent body adds the country code and also loginKey and upSmsKey, but only when
 * those are present. The plain buildParams map serves service creation alone.
 */
package sso.request;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOUserBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 手机号登录，S2
 *
 */
public class PhoneLoginRequest extends BaseRequest<SSOUserBean> {

    private String phone;
    private String phoneCode;
    private String loginKey;
    private String upSmsKey;
    private int countryCode;

    public PhoneLoginRequest(Context context, String phone, String phoneCode, String loginKey, String upSmsKey, int countryCode, Map<String, String> packageInfo) {
        super(context, packageInfo);
        this.phone = phone;
        this.phoneCode = phoneCode;
        this.loginKey = loginKey;
        this.upSmsKey = upSmsKey;
        this.countryCode = countryCode;
    }

    @Override
    protected Call<SSOUserBean> createCall(SSOService service, Map<String, String> params) {
        return service.loginPhone(params);
    }

    @Override
    protected Map<String, String> buildParams() {
        // Only phone and phoneCode; the optional keys never reach service creation.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("phoneCode", phoneCode);
        return params;
    }

    @Override
    protected Map<String, String> buildCountryParams() {
        // Rebuilt from scratch rather than from buildParams.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("phoneCode", phoneCode);
        params.put("countryCode", String.valueOf(countryCode));
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out of the body
        // entirely.
        if (!TextUtils.isEmpty(loginKey)) {
            params.put("loginKey", loginKey);
        }
        if (!TextUtils.isEmpty(upSmsKey)) {
            params.put("upSmsKey", upSmsKey);
        }
        return params;
    }
}
