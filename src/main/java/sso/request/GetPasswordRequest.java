/*
 * Sends an account name and country code to SSOService.getpasswd through BaseRequest.execute and
 * delivers an SSOPasswordBean to the callback.
 */
package sso.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOPasswordBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 找回密码
 *
 */
public class GetPasswordRequest extends BaseRequest<SSOPasswordBean> {

    private String account;
    private int countryCode;

    public GetPasswordRequest(Context context, String account, int countryCode, Map<String, String> packageInfo) {
        super(context, packageInfo);
        this.account = account;
        this.countryCode = countryCode;
    }

    @Override
    protected Call<SSOPasswordBean> createCall(SSOService service, Map<String, String> params) {
        return service.getpasswd(params);
    }

    @Override
    protected Map<String, String> buildParams() {
        // Holds only the account and goes to service creation, not into the request body.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        return params;
    }

    @Override
    protected Map<String, String> buildCountryParams() {
        // Sent body: the account again plus countryCode as a decimal string, so 1 becomes "1".
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("countryCode", String.valueOf(countryCode));
        return params;
    }
}
