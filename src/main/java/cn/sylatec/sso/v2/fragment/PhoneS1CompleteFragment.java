/*
 * Handles the phone step of the complete-phone flow. It asks the server to send a code to the
 * entered phone, using the temporary token from the arguments and the username from
 * SSOAccountStore. On success it opens the second step and finishes the current activity. A
 * loading dialog covers the request and is dismissed in both callbacks.
 */
package cn.sylatec.sso.v2.fragment;

import android.content.Context;
import android.os.Bundle;

import util.ErrorTipHelper;

import app.common.DeviceUtil;

import sso.R;
import sso.SSOAccountStore;

import cn.sylatec.sso.v2.activity.SSOPhoneS2Activity;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOBaseBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneS1CompleteFragment extends PhoneS1BaseFragment {

    /**
     * The token lives in the arguments bundle so it survives fragment re-creation. submitPhone
     * reads it back under the same key.
     */
    public static PhoneS1CompleteFragment newInstance(String tempToken) {
        Bundle args = new Bundle();
        args.putString("tempToken", tempToken);
        PhoneS1CompleteFragment fragment = new PhoneS1CompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void submitPhone(final String phone) {
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_getting),
                getChildFragmentManager());

        // These values are captured once, so the request and the later second-step launch use the
        // same username and token.
        final Context context = getContext();
        final String tempToken = getArguments().getString("tempToken");
        final String deviceId = DeviceUtil.getDeviceId(context);
        final String username = SSOAccountStore.getInstance(context).getUsername();
        // These params go to ApiClient.createService as well as to the call itself; the keys
        // must match the fields the request sends.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("username", username);
        params.put("tempToken", tempToken);
        ApiClient.createService(context, params)
                .completePhoneS1(phone, deviceId, username, tempToken).enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                // Callbacks can arrive after the fragment has left its activity. The guard then
                // skips dialog dismissal and navigation, because getChildFragmentManager and
                // getActivity need an attached fragment.
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                    if (response.isSuccessful()) {
                        SSOBaseBean bean = response.body();
                        if (bean.success) {
                            // Passes the same username, phone and token on to step two, and
                            // finishes this activity so the back stack does not return to step
                            // one.
                            SSOPhoneS2Activity.startCompletePhone(getContext(), username, phone, tempToken);
                            getActivity().finish();
                        } else {
                            // A server-side rejection shows the reply's error code and message
                            // joined by a colon, for example code E and message M display as
                            // "E:M".
                            ErrorTipHelper.showServerError(context, bean.error + ":" + bean.message);
                        }
                    } else {
                        // A non-2xx HTTP status is reported as a network error, not as a server
                        // error.
                        ErrorTipHelper.showNetworkError(context);
                    }
                }
            }

            @Override
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                    ErrorTipHelper.showNetworkError(context);
                }
            }
        });

    }
}
