/*
 * Username and password login through SSOService.login, delivering an SSOUserBean on a successful
 * response.
 */
package sso.request;

import android.content.Context;

import cn.sylatec.sso.v2.http.SSOService;
import cn.sylatec.sso.v2.model.SSOUserBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 用户名登录
 *
 */
public class LoginRequest extends BaseRequest<SSOUserBean> {

    private String username;
    private String password;

    public LoginRequest(Context context, String username, String password, Map<String, String> packageInfo) {
        super(context, packageInfo);
        this.username = username;
        this.password = password;
    }

    @Override
    protected Call<SSOUserBean> createCall(SSOService service, Map<String, String> params) {
        return service.login(params);
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        // Credentials go out under the keys u and p exactly as written here.
        params.put("u", username);
        params.put("p", password);
        return params;
    }

    @Override
    protected Map<String, String> buildCountryParams() {
        // No country code: service creation and the sent body use the same two entries, each time
        // in a fresh map.
        return buildParams();
    }
}
