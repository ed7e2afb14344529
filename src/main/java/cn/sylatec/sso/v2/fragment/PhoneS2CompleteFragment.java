/*
 * Handles the code step of the complete-phone flow. newInstance stores the username, phone and
 * temporary token with flow 2, which the base class uses to hide the uplink SMS link. resendCode
 * repeats the first-step request that sends a code, then restarts the countdown. submitCode sends
 * the entered code with the same token. When the server accepts it, submitCode saves the returned
 * account data, posts LoginSuccessEvent and closes the activity.
 */
package cn.sylatec.sso.v2.fragment;

import android.os.Bundle;

import util.ErrorTipHelper;

import app.common.DeviceUtil;

import event.LoginSuccessEvent;

import sso.R;
import sso.SSOAccountStore;

import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOCompleteBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneS2CompleteFragment extends PhoneS2BaseFragment {
    private String username;
    /**
     * The base class keeps its own private phone. Both copies are read from the same "phone"
     * argument, so they stay equal.
     */
    private String tempToken, phone;

    public static PhoneS2CompleteFragment newInstance(String username, String phone, String tempToken) {
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("phone", phone);
        args.putString("tempToken", tempToken);
        args.putInt("from", 2);
        PhoneS2CompleteFragment fragment = new PhoneS2CompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getArguments().getString("username");
        tempToken = getArguments().getString("tempToken");
        phone = getArguments().getString("phone");
    }

    @Override
    void resendCode() {
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), getChildFragmentManager());

        String deviceId = DeviceUtil.getDeviceId(getContext());
        // This local username comes from SSOAccountStore, the same source PhoneS1CompleteFragment
        // uses. It hides the field of the same name, which holds the argument value.
        String username = SSOAccountStore.getInstance(getContext()).getUsername();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("username", username);
        params.put("tempToken", tempToken);
        ApiClient.createService(getContext(), params)
                .completePhoneS1(phone, deviceId, username, tempToken).enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                    // Any 2xx reply disables the resend button again for another 60 seconds
                    // through startCountdown.
                    if (response.isSuccessful()) {
                        SSOBaseBean bean = response.body();
                        startCountdown();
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
    void submitCode(String code) {
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), getChildFragmentManager());

        // The params map holds the same four values passed to completePhoneS2, as in the first
        // step.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("username", username);
        params.put("tempToken", tempToken);
        ApiClient.createService(getContext(), params)
                .completePhoneS2(phone, code, username, tempToken)
                .enqueue(new Callback<SSOCompleteBean>() {
                    @Override
                    public void onResponse(Call<SSOCompleteBean> call, Response<SSOCompleteBean> response) {
                        if (getActivity() != null && isAdded()) {
                            LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                            if (response.isSuccessful()) {
                                SSOCompleteBean bean = response.body();
                                // The account is saved before LoginSuccessEvent is posted, so any
                                // subscriber that reads SSOAccountStore on that event finds the
                                // new data.
                                if (bean.success) {
                                    // 保存用户信息
                                    SSOAccountStore.getInstance(getActivity()).save(bean);
                                    EventBus.getDefault()
                                            .post(new LoginSuccessEvent());
                                    // Finishing the activity ends the flow. The loading dialog has
                                    // already been dismissed above.
                                    getActivity().finish();
                                }
                            } else {
                                ErrorTipHelper.showNetworkError(getContext());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SSOCompleteBean> call, Throwable t) {
                        if (getActivity() != null && isAdded()) {
                            LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                            ErrorTipHelper.showNetworkError(getContext());
                        }
                    }
                });
    }
}
