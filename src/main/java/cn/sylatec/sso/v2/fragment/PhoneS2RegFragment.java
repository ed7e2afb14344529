/*
 * Runs the SMS-code step of registration. The phone and a key come from the arguments. A resend
 * through SmsCodeSender yields a new key that replaces the stored one, and submitCode checks the
 * code against the phone and the current key. A successful check starts SSORegS3Activity with the
 * phone and the reply's message, then finishes the host activity. A sticky ResultEvent of type 0
 * carrying a token leads to the same activity with that token instead.
 */
package cn.sylatec.sso.v2.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import event.ResultEvent;

import util.ErrorTipHelper;

import resources.R;

import cn.sylatec.sso.v2.activity.SSORegS3Activity;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.http.SmsCodeSender;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description：步骤二，进入注册流程中，客户端输入收到的短信验证码
 */
public class PhoneS2RegFragment extends PhoneS2BaseFragment {

    /**
     * key pairs the typed code with the send that produced it, so after a resend it must hold the
     * newest key.
     */
    private String phone, key;

    public static PhoneS2RegFragment newInstance(String phone, String key) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("key", key);
        args.putInt("from", 0);//0表示从注册流程进来
        PhoneS2RegFragment fragment = new PhoneS2RegFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both fields stay null until onActivityCreated, so resendCode and submitCode depend on
        // being called after it.
        phone = getArguments().getString("phone");
        key = getArguments().getString("key");
    }

    @Override
    void resendCode() {
        // Only the success callback is implemented here: the countdown and the tip run only once a
        // new key has come back.
        SmsCodeSender.sendRegisterCode(getChildFragmentManager(), getContext(), phone, new SmsCodeSender.SmsCodeCallback() {
            @Override
            public void onCodeSent(String key) {
                // The qualified this is needed because the callback parameter named key shadows
                // the field.
                PhoneS2RegFragment.this.key = key;
                startCountdown();
                ErrorTipHelper.showTip(getContext(), R.string.sso_msg_send_code_again);
            }
        });
    }

    @Override
    void submitCode(String code) {
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), getChildFragmentManager());
        // key is the value from the arguments, or the one from the latest successful resend.
        retrofit2.Call<SSOBaseBean> call = AccountApi.checkRegisterSmsCode(getContext(), phone,
                code, key);
        call.enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                    if (response.isSuccessful()) {
                        SSOBaseBean baseBean = response.body();
                        if (baseBean.success) {
                            // On success the reply's message field is passed as the third argument
                            // of the next step, the same slot the event path fills with its token.
                            SSORegS3Activity.start(getContext(), phone, baseBean.message);
                            getActivity().finish();
                        } else {
                            ErrorTipHelper.showError(getContext(), baseBean.message);
                        }
                    } else {
                        ErrorTipHelper.showNetworkError(getContext());
                    }
                }
            }

            @Override
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                    ErrorTipHelper.showNetworkError(getContext());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void onEvent(ResultEvent event) {
        // Only type 0 with a non-empty token is acted on, which matches the "from" value 0 this
        // fragment stores.
        if (event != null && event.type == 0 && !TextUtils.isEmpty(event.token)) {
            SSORegS3Activity.start(getContext(), phone, event.token);
            getActivity().finish();
            // Removing the sticky event stops it from being delivered again on the next
            // registration.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
