package cn.sylatec.sso.v2.http;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.idxyer.R;
import cn.sylatec.sso.v2.fragment.LoadingDialogFragment;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import sso.request.RegisterPhoneRequest;
import sso.request.ResultCallback;
import toast.SSOToast;

/**
 * Sends the registration code to a phone, showing the loading dialog meanwhile. On success the
 * answer's message is the key that the code check takes; any refusal is shown as the service's
 * message.
 */
public class SmsCodeSender {

    public interface SmsCodeCallback {
        void onCodeSent(String key);
    }

    public static void sendRegisterCode(final FragmentManager fm, Context context, String phone,
                                        final SmsCodeCallback callback) {
        LoadingDialogFragment.showLoading(context.getString(R.string.sso_msg_getting), fm);
        new RegisterPhoneRequest(context, phone, 86, null).execute(new ResultCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean result) {
                LoadingDialogFragment.dismissLoading(fm);
                if (result != null && result.success && !TextUtils.isEmpty(result.message)) {
                    callback.onCodeSent(result.message);
                } else if (result != null && !TextUtils.isEmpty(result.message)) {
                    SSOToast.show(result.message);
                } else {
                    SSOToast.show(R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure() {
                LoadingDialogFragment.dismissLoading(fm);
                SSOToast.show(R.string.sso_error_network);
            }
        });
    }

    public static void sendCode(FragmentManager fm, Context context, String phone, SmsCodeCallback callback) {
        sendRegisterCode(fm, context, phone, callback);
    }
}
