/*
 * Sends the old and new passwords with the DeviceInfoUtil.getAppId token to
 * SSOService.accountModifyPwd via BaseRequest.execute.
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
 * 修改密码
 *
 */
public class ChangePasswordRequest extends BaseRequest<SSOBaseBean> {

    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(Context context, String oldPassword, String newPassword, Map<String, String> packageInfo) {
        super(context, packageInfo);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected Call<SSOBaseBean> createCall(SSOService service, Map<String, String> params) {
        return service.accountModifyPwd(params);
    }

    @Override
    protected Map<String, String> buildParams() {
        // Builds a fresh map on each call, since BaseRequest adds its own keys to the map it
        // sends.
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("token", DeviceInfoUtil.getAppId(context));
        return params;
    }

    @Override
    protected Map<String, String> buildCountryParams() {
        // No country code here: the sent body and the service-creation map hold the same three
        // keys.
        return buildParams();
    }
}
