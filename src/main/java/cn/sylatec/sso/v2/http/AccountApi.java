package cn.sylatec.sso.v2.http;

import android.content.Context;

import java.util.Map;

import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import cn.sylatec.sso.v2.model.SSORegBean;
import retrofit2.Call;

/**
 * The account calls of the phone flows, for mainland numbers (country code 86).
 */
public class AccountApi {

    private static final int COUNTRY_CODE = 86;

    public static Call<SSOBaseBean> checkRegisterSmsCode(Context context, String phone, String code, String key) {
        return SSORequests.checkRegisterCode(context, phone, code, key, COUNTRY_CODE);
    }

    public static Call<SSORegBean> register(Context context, String phone, String key, String password) {
        return SSORequests.registerByPhone(context, phone, key, password, COUNTRY_CODE);
    }

    /**
     * Looks up the account for a password reset: its phone and email.
     */
    public static Call<SSOPasswordBean> getPasswordInfo(Context context, String account) {
        Map<String, String> params = SSORequests.deviceParams(context);
        params.put("account", account);
        return ApiClient.getService(context).getpasswd(params);
    }

    public static Call<SSOPasswordBean> sendPasswordResetSms(Context context, String phone) {
        Map<String, String> params = SSORequests.deviceParams(context);
        params.put("phone", phone);
        params.put("countryCode", String.valueOf(COUNTRY_CODE));
        return ApiClient.getService(context).sendPasswordResetSms(params);
    }
}
