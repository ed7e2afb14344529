/*
 * Links a WeChat identity, passed in as an access token, open id and user profile, to an existing
 * account the user signs into with an account name and password. submit() validates the input and,
 * through the SecurityVerifier callback, runs bindAccount, which performs a password login and
 * saves the user. If that login returns a temporary token, a completion screen (request 301) must
 * return OK first; otherwise requestWechatBind runs straight away. requestWechatBind sends the
 * bind call and, on success, finishes the host activity with RESULT_OK. The loading dialog opened
 * at login stays up across these steps and is closed by whichever step ends the flow.
 */
package cn.sylatec.sso.v2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import sso.R;
import sso.SSOAccountStore;
import cn.sylatec.idxyer.widget.SimpleTextWatcher;
import sso.request.LoginRequest;
import sso.request.ResultCallback;

import cn.sylatec.sso.v2.activity.OnItemSelectedListener;
import cn.sylatec.sso.v2.activity.SSOCompleteActivity;
import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;
import cn.sylatec.sso.v2.http.ApiClient;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.KeyboardAdjustUtil;
import cn.sylatec.sso.v2.util.SecurityVerifier;
import cn.sylatec.sso.v2.util.StatisticsEvents;
import cn.sylatec.sso.v2.widget.DXYAccountView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;
import cn.sylatec.sso.v2.widget.DXYWechatUserView;

import java.util.HashMap;
import java.util.Map;

import toast.SSOToast;

import io.reactivex.functions.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WechatBindFragment extends Fragment {
    private OnItemSelectedListener switchListener;
    private DXYAccountView accountView;
    private DXYPasswordView passwordView;
    private DXYWechatUserView wechatUserView;
    private Button bindButton;

    /**
     * Filled from the arguments in onActivityCreated and null until then. Both this and openId are
     * passed unchanged to requestWechatBind.
     */
    private String accessToken;
    private String openId;
    /**
     * Started in onAttach and released in onDetach; submit sets its callback before calling
     * stop().
     */
    private SecurityVerifier securityVerifier;

    /**
     * Stores the WeChat credentials and profile under the keys that onActivityCreated reads back,
     * with userBean carried as a Parcelable.
     */
    public static WechatBindFragment newInstance(String accessToken, String openId, WechatUserInfoBean userBean) {
        WechatBindFragment fragment = new WechatBindFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accessToken", accessToken);
        bundle.putString("openId", openId);
        bundle.putParcelable("userBean", userBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host is cast to OnItemSelectedListener, and a host that does not implement it fails here
     * with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            switchListener = (OnItemSelectedListener) context;
            securityVerifier = new SecurityVerifier(context);
            securityVerifier.start();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnSwitchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sso_fragment_wechat_bind, container, false);
        wechatUserView = (DXYWechatUserView) root.findViewById(R.id.wechat_user);
        accountView = (DXYAccountView) root.findViewById(R.id.wechat_username);
        passwordView = (DXYPasswordView) root.findViewById(R.id.wechat_password);
        TextView errorTipView = (TextView) root.findViewById(R.id.error_tips);
        accountView.setErrorTipView(errorTipView);
        passwordView.setErrorTipView(errorTipView);
        bindButton = (Button) root.findViewById(R.id.wechat_bind);

        // Any edit to the password enables the bind button; the password is only validated in
        // submit().
        passwordView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                bindButton.setEnabled(true);
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        // Asks the host to select item 0.
        root.findViewById(R.id.tab_dxy_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    switchListener.onItemSelected(0);
                }
            }
        });
        root.findViewById(R.id.wechat_dxy_use_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                SSODXYServiceTermsActivity.start(context);
            }
        });
        KeyboardAdjustUtil.adjustScrollOnKeyboard(root.findViewById(R.id.main), bindButton);
        return root;
    }

    /**
     * Requires a non-empty account and a password accepted by isValidPassword, showing the
     * matching tip and stopping at the first failure. The login itself is issued from the verifier
     * callback, which is set before stop() is called.
     */
    private void submit() {
        final String account = accountView.getAccount();
        final String password = passwordView.getPassword();
        if (TextUtils.isEmpty(account)) {
            accountView.showErrorTip();
            return;
        }
        if (!InputValidator.isValidPassword(password)) {
            passwordView.showErrorTip();
            return;
        }
        if (getContext() != null) {
            securityVerifier.setCallback(new Consumer<Map<String, String>>() {
                @Override
                public void accept(Map<String, String> map) throws Exception {
                    onSecurityReady(map);
                }

                void onSecurityReady(Map<String, String> map) {
                    bindAccount(getContext(), account, password, map);
                }
            });
            securityVerifier.stop();
        }
    }

    /**
     * Arguments are read here, after onCreateView, because setUserInfo needs the wechatUserView
     * that onCreateView looks up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            accessToken = data.getString("accessToken");
            openId = data.getString("openId");
            WechatUserInfoBean userBean = data.getParcelable("userBean");
            wechatUserView.setUserInfo(userBean);
        }
    }

    /**
     * Performs the password login that comes before binding. On success the loading dialog is not
     * dismissed here. The flow goes on either to the completion screen or straight into
     * requestWechatBind, which shows the loading dialog again.
     */
    private void bindAccount(final Context context, final String account, final String password, Map<String, String> map) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_login), fragmentManager);
        new LoginRequest(context, account, password, map).execute(new ResultCallback<SSOUserBean>() {
            @Override
            public void onSuccess(SSOUserBean data) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (data != null) {
                    if (data.success) {
                        SSOAccountStore.getInstance(context).save(data);
                        // A non-empty tempToken sends the user to the completion screen before
                        // binding. Request 301 brings the flow back through onActivityResult.
                        if (!TextUtils.isEmpty(data.tempToken)) {
                            SSOCompleteActivity.start(WechatBindFragment.this, 301, data.tempToken);
                        } else {
                            requestWechatBind(context, accessToken, openId);
                        }
                    } else {
                        LoadingDialogFragment.dismissLoading(fragmentManager);
                        // Error 1012 shows the same message as other errors, but also records a
                        // verification-failure statistics event.
                        if (data.error == 1012) {
                            SSOToast.show(data.message);
                            StatisticsEvents.sendStatistics(context, StatisticsEvents.verificationCodeFail, StatisticsEvents.userLoginPage);
                        } else {
                            SSOToast.show(data.message);
                        }
                    }
                } else {
                    // A successful callback with a null body is treated like a network error.
                    LoadingDialogFragment.dismissLoading(fragmentManager);
                    SSOToast.show(R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismissLoading(fragmentManager);
                SSOToast.show(R.string.sso_error_network);
            }
        });
    }

    /**
     * Continues the 301 branch of bindAccount. With RESULT_OK the bind request runs. With any
     * other result, the loading dialog still open from the login is closed and the flow ends
     * there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            Context context = getContext();
            if (context != null) {
                requestWechatBind(context, accessToken, openId);
            }
        } else if (requestCode == 301) {
            LoadingDialogFragment.dismissLoading(getChildFragmentManager());
        }
    }

    /**
     * The parameters shadow the fields of the same name, and every call passes those fields. The
     * token and open id go into the map handed to ApiClient.create and also into the wechatBind
     * call itself. That call also carries the app id, device id and identifier from
     * DeviceInfoUtil.
     */
    private void requestWechatBind(final Context context, String accessToken, String openId) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_login), fragmentManager);
        String appId = DeviceInfoUtil.getAppId(context);
        String version = DeviceInfoUtil.getIdentifier(context);
        String deviceId = DeviceInfoUtil.getDeviceId(context);
        Map<String, String> encryptMap = new HashMap<>();
        encryptMap.put("accessToken", accessToken);
        encryptMap.put("openId", openId);
        ApiClient.create(context, encryptMap).wechatBind(appId, accessToken, openId, deviceId, version).enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismissLoading(fragmentManager);
                // Only an HTTP success whose body has the success flag set finishes the activity
                // with RESULT_OK. An unsuccessful HTTP status or a null body just closes the
                // dialog with no message, and a false flag shows the server message.
                if (response.isSuccessful()) {
                    SSOBaseBean data = response.body();
                    if (data != null) {
                        if (data.success) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            SSOToast.show(data.message);
                        }
                    }
                }
            }

            // A transport failure only closes the dialog; no message is shown.
            @Override
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                LoadingDialogFragment.dismissLoading(fragmentManager);
            }
        });
    }

    /**
     * Paired with start() in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        securityVerifier.release();
    }
}
