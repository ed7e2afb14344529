/*
 * Runs the SMS-code step of a password reset. Username and phone come from the arguments.
 * resendCode asks the server for a new reset SMS, and submitCode sends the entered code with the
 * username and a device id. A successful check with a non-empty token starts SSOPwdResetActivity
 * with that token and finishes the host activity. While started, the fragment also listens on
 * EventBus for a sticky ResultEvent of type 1 carrying a token, which opens the same activity with
 * the token in the next argument slot.
 */
package cn.sylatec.sso.v2.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import event.ResultEvent;

import util.ErrorTipHelper;

import resources.R;

import cn.sylatec.sso.v2.activity.SSOPwdResetActivity;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import cn.sylatec.sso.v2.model.SSOSmsBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.common.DeviceUtil;

/**
 * Description：步骤二，进入重置密码流程中，客户端输入收到的短信验证码
 */
public class PhoneS2PwdFragment extends PhoneS2BaseFragment {
    /**
     * Null until onCreate runs; used both in the verification request and when starting the next
     * screen.
     */
    private String username;
    private String phone;

    /**
     * The values go into the arguments so they come back when the system recreates the fragment;
     * onCreate reads only username and phone back, not the "from" flag.
     */
    public static PhoneS2PwdFragment newInstance(String username, String phone) {
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("phone", phone);
        args.putInt("from", 1);//1表示忘记密码
        PhoneS2PwdFragment fragment = new PhoneS2PwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, which relies on the fragment having been built
        // through newInstance.
        username = getArguments().getString("username");
        phone = getArguments().getString("phone");
    }

    @Override
    void resendCode() {
        // Every callback path below dismisses this dialog, but only when the fragment is still
        // attached.
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), getChildFragmentManager());
        Call<SSOPasswordBean> call = AccountApi.sendPasswordResetSms(getContext(), phone);
        call.enqueue(new Callback<SSOPasswordBean>() {
            @Override
            public void onResponse(Call<SSOPasswordBean> call, Response<SSOPasswordBean> response) {
                // A reply can arrive after the fragment has been detached; skipping then avoids
                // using a null activity or a child fragment manager that can no longer be used.
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                    // There are two failure levels: a non-2xx status shows the generic network
                    // error, while a 2xx body with success false shows the server's own message.
                    if (response.isSuccessful()) {
                        SSOPasswordBean baseBean = response.body();
                        if (baseBean.success) {
                            // The countdown restarts only after the server confirms the send, so a
                            // failed resend leaves the user free to try again.
                            startCountdown();
                            ErrorTipHelper.showTip(getContext(), R.string.sso_msg_send_code_again);
                        } else {
                            ErrorTipHelper.showError(getContext(), baseBean.message);
                        }
                    } else {
                        ErrorTipHelper.showNetworkError(getContext());
                    }
                }
            }

            @Override
            public void onFailure(Call<SSOPasswordBean> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                    ErrorTipHelper.showNetworkError(getContext());
                }
            }
        });
    }

    @Override
    void submitCode(String code) {
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), getChildFragmentManager());
        String deviceId = DeviceUtil.getDeviceId(getContext());
        Call<SSOSmsBean> call = ApiClient.getService(getContext()).getpasswdSMS(username, code, deviceId);
        call.enqueue(new Callback<SSOSmsBean>() {
            @Override
            public void onResponse(Call<SSOSmsBean> call, Response<SSOSmsBean> response) {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                    if (response.isSuccessful()) {
                        SSOSmsBean smsBean = response.body();
                        if (smsBean.success) {
                            String token = smsBean.token;
                            // A success reply with an empty token dismisses the dialog and shows
                            // nothing, so the user stays on this screen.
                            if (!TextUtils.isEmpty(token)) {
                                // The token from the code check goes in the sixth argument with
                                // null in the seventh; the event path in onEvent swaps these two
                                // slots.
                                SSOPwdResetActivity.start(getActivity(), 404, username, 86, phone, token, null);
                                // Finishing the host activity keeps Back from returning to code
                                // entry once the next screen is open.
                                getActivity().finish();
                            }
                        } else {
                            ErrorTipHelper.showError(getContext(), smsBean.message);
                        }
                    } else {
                        ErrorTipHelper.showNetworkError(getContext());
                    }
                }
            }

            @Override
            public void onFailure(Call<SSOSmsBean> call, Throwable t) {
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
        // Because the subscriber is sticky, registering in onStart delivers at once any
        // ResultEvent posted while the fragment was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void onEvent(ResultEvent event) {
        // Only type 1 with a non-empty token is handled; any other event stays sticky for another
        // subscriber.
        if (event != null && event.type == 1 && !TextUtils.isEmpty(event.token)) {
            SSOPwdResetActivity.start(getActivity(), 404, username, 86, phone, null, event.token);
            getActivity().finish();
            // The sticky event is removed after use so it does not fire again the next time a
            // fragment registers.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }


}
