/*
 * Drives sign-in by phone number and SMS code. A second path lets the user send an uplink SMS from
 * a separate screen and come back with a login key instead of a typed code. Every network action
 * goes through the shared SecurityVerifier: the fragment installs a callback, calls stop(), and
 * the callback receives a risk map that is passed into the request. Requesting a code stores the
 * server's returned message as verifyToken, and login() requires that token before it submits the
 * code. A successful login is saved to SSOAccountStore and reported to the hosting
 * SSOLoginActivity, while an unregistered-phone answer opens registration instead.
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import sso.R;
import sso.SSOAccountStore;
import cn.sylatec.idxyer.widget.SimpleTextWatcher;
import sso.request.PhoneLoginRequest;
import sso.request.LoginPhoneCodeRequest;
import sso.request.ResultCallback;

import cn.sylatec.sso.v2.activity.OnSwitchFragmentListener;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.activity.SSORegSubmitActivity;
import cn.sylatec.sso.v2.activity.SSOUplinkSMSActivity;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.SecurityVerifier;
import cn.sylatec.sso.v2.util.StatisticsEvents;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;

import java.util.Map;

import toast.SSOToast;

import io.reactivex.functions.Consumer;

public class SSOLoginPhoneFragment extends Fragment {

    private OnSwitchFragmentListener switchListener;
    View mainView;
    /**
     * Built around mainView and loginButton, and kept in a field so onDestroyView can remove the
     * same instance that onCreateView added.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Token from the last successful code request, taken from the response's message field. It
     * stays null until a code has been sent, and login() refuses to submit while it is empty.
     */
    private String verifyToken;
    private DXYPhoneView phoneView;
    private DXYPhoneCodeView phoneCodeView;
    private TextView uplinkSmsView;
    private Button loginButton;
    /**
     * Created and started in onAttach, released in onDetach. Each action sets its own callback
     * right before calling stop().
     */
    private SecurityVerifier securityVerifier;

    /**
     * The arguments bundle is empty, and nothing in this fragment reads it.
     */
    public static SSOLoginPhoneFragment newInstance() {
        Bundle args = new Bundle();
        SSOLoginPhoneFragment fragment = new SSOLoginPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must implement OnSwitchFragmentListener, or attaching fails with a
     * ClassCastException naming it. The verifier is started at attach time, before any button can
     * be tapped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            switchListener = (OnSwitchFragmentListener) context;
            securityVerifier = new SecurityVerifier(context);
            securityVerifier.start();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnSwitchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sso_fragment_login_phone, container, false);
        phoneView = (DXYPhoneView) root.findViewById(R.id.phone);
        phoneCodeView = (DXYPhoneCodeView) root.findViewById(R.id.phone_code);
        TextView errorTipView = (TextView) root.findViewById(R.id.error_tips);
        phoneView.setErrorTipView(errorTipView);
        phoneCodeView.setErrorTipView(errorTipView);
        // Enables both the code button and the login button only while a phone number is entered.
        // loginButton is assigned further down in onCreateView, so this relies on the watcher not
        // firing before that assignment.
        phoneView.addExtraTextWatcher(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String phone = phoneView.getPhone();
                phoneCodeView.setCodeButtonEnabled(!TextUtils.isEmpty(phone));
                loginButton.setEnabled(!TextUtils.isEmpty(phone));
            }
        });
        // With an empty phone, only the error tip is shown. Otherwise the phone and country code
        // are captured as finals for the callback, and the SMS request is sent from inside the
        // verifier callback, not from this click handler.
        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneView.getPhone();
                final int countryCode = phoneView.getCountryCode();
                if (!TextUtils.isEmpty(phone)) {
                    if (getContext() != null) {
                        securityVerifier.setCallback(new Consumer<Map<String, String>>() {
                            @Override
                            public void accept(Map<String, String> map) throws Exception {
                                onSecurityReady(map);
                            }

                            void onSecurityReady(Map<String, String> map) {
                                sendVerifyCode(getContext(), phone, countryCode, map);
                            }
                        });
                        // The callback must already be set when stop() is called; sendVerifyCode
                        // runs only from inside it.
                        securityVerifier.stop();
                    }
                    // The uplink SMS option becomes usable once a code has been requested for a
                    // non-empty phone. This happens even when the request was skipped because
                    // getContext() returned null.
                    uplinkSmsView.setEnabled(true);
                } else {
                    phoneView.showErrorTip();
                }
            }
        });
        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });
        loginButton = (Button) root.findViewById(R.id.sso_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        uplinkSmsView = (TextView) root.findViewById(R.id.uplink_sms);
        // Opens the uplink SMS screen with request code 102. Its result comes back through
        // onActivityResult, which logs in with the returned key instead of a typed code.
        uplinkSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneView.getPhone();
                int countryCode = phoneView.getCountryCode();
                if (TextUtils.isEmpty(phone)) {
                    phoneView.showErrorTip();
                    return;
                }
                SSOUplinkSMSActivity.start(SSOLoginPhoneFragment.this, 102, phone, countryCode);
                StatisticsEvents.sendStatistics(getContext(), StatisticsEvents.mobileNoCodeClick, StatisticsEvents.mobileRegisteredPage);
            }
        });
        // Asks the host to switch to fragment index 1.
        root.findViewById(R.id.tab_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    switchListener.onSwitchFragment(1);
                }
            }
        });
        mainView = root.findViewById(R.id.main);
        // Registered on mainView's tree observer here and removed in onDestroyView, so a recreated
        // view does not leave the old listener attached.
        layoutListener = new KeyboardLayoutListener(mainView, loginButton);
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (mainView != null && layoutListener != null) {
            mainView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroyView();
    }

    /**
     * Checks, in order, a non-empty phone, a code accepted by isValidPhoneCode, and a non-empty
     * verifyToken, stopping at the first failure with an inline message. Only when all three pass
     * does it go through the verifier to loginWithCode with a null loginKey. Example: a code that
     * passes the format check but was typed before any code was requested still stops at the
     * verifyToken check.
     */
    private void login() {
        final String phone = phoneView.getPhone();
        final int countryCode = phoneView.getCountryCode();
        if (TextUtils.isEmpty(phone)) {
            phoneView.showErrorTip();
            return;
        }
        final String code = phoneCodeView.getPhoneCode();
        if (!InputValidator.isValidPhoneCode(code)) {
            phoneCodeView.showErrorTip();
            return;
        }
        if (TextUtils.isEmpty(verifyToken)) {
            phoneCodeView.showErrorMessage("验证码失效，请重新获取");
            return;
        }
        if (getContext() != null) {
            securityVerifier.setCallback(new Consumer<Map<String, String>>() {
                @Override
                public void accept(Map<String, String> map) throws Exception {
                    onSecurityReady(map);
                }

                void onSecurityReady(Map<String, String> map) {
                    loginWithCode(getContext(), phone, code, verifyToken, null, countryCode, map);
                }
            });
            securityVerifier.stop();
        }
    }

    /**
     * Shared by both login paths. The SMS path passes phoneCode and verifyToken with a null
     * loginKey, and the uplink path passes only loginKey with a null code and token. The loading
     * dialog on the child fragment manager stays up until one of the two callbacks dismisses it.
     */
    private void loginWithCode(final Context context, final String phone, String phoneCode,
                               String verifyToken, String loginKey, final int countryCode, Map<String, String> riskMap) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_login), fragmentManager);
        new PhoneLoginRequest(context, phone, phoneCode, verifyToken, loginKey, countryCode, riskMap)
                .execute(new ResultCallback<SSOUserBean>() {
                    @Override
                    public void onSuccess(SSOUserBean data) {
                        // The request may finish after the fragment has left its activity;
                        // returning early keeps the callback from touching a detached fragment or
                        // a null activity.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismissLoading(fragmentManager);
                        if (data != null) {
                            // There are three outcomes. On success the user is saved and
                            // onLoginSuccess is called on the host, which must be an
                            // SSOLoginActivity for the cast to work. Error 133 with a non-empty
                            // ext opens registration with request code 202, passing ext, the phone
                            // and the country code. Any other error shows the server message, and
                            // a null body does nothing beyond closing the dialog.
                            if (data.success) {
                                SSOAccountStore.getInstance(context).save(data);
                                ((SSOLoginActivity) getActivity()).onLoginSuccess();
                            } else if (data.error == 133 && !TextUtils.isEmpty(data.ext)) {
                                // no registered
                                SSORegSubmitActivity.start(getActivity(), 202, 1, phone, data.ext, countryCode);
                            } else {
                                SSOToast.show(data.message);
                            }
                        }
                    }

                    // A network failure only closes the dialog; no message is shown.
                    @Override
                    public void onFailure() {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismissLoading(fragmentManager);
                    }
                });
    }

    private void sendVerifyCode(final Context context, final String phone, final int countryCode,
                                Map<String, String> riskMap) {
        // The countdown starts before the request is sent, so the code button is locked at once.
        // Both failure paths call reset() so the user can ask for a code again.
        phoneCodeView.startCountDown();
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_getting), fragmentManager);
        new LoginPhoneCodeRequest(context, phone, countryCode, riskMap)
                .execute(new ResultCallback<SSOBaseBean>() {
                    @Override
                    public void onSuccess(SSOBaseBean data) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismissLoading(fragmentManager);
                        if (data != null) {
                            if (data.success) {
                                // The token that login() needs arrives in the message field of a
                                // successful response.
                                verifyToken = data.message;
                                SSOToast.show(R.string.sso_msg_send_code);
                            } else {
                                SSOToast.show(data.message);
                                phoneCodeView.reset();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        LoadingDialogFragment.dismissLoading(fragmentManager);
                        phoneCodeView.reset();
                    }
                });
    }

    /**
     * Handles only the uplink SMS screen (request 102) returning OK. It reads the phone, login key
     * and country code, with the country code defaulting to 86 when the extra is absent. It then
     * logs in through the verifier with no SMS code and no verifyToken.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            final String phone = intent.getStringExtra("phone");
            final String loginKey = intent.getStringExtra("key");
            final int countryCode = intent.getIntExtra("countryCode", 86);
            if (getContext() != null) {
                securityVerifier.setCallback(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> map) throws Exception {
                        onSecurityReady(map);
                    }

                    void onSecurityReady(Map<String, String> map) {
                        loginWithCode(getContext(), phone, null, null, loginKey, countryCode, map);
                    }
                });
                securityVerifier.stop();
            }
        }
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
