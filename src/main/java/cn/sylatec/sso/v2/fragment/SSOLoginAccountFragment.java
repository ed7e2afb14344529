/*
 * Account-and-password login form hosted by an activity that implements OnSwitchFragmentListener.
 * Text changes enable the login button only when the account is non-empty and InputValidator
 * accepts the password. attemptLogin repeats those checks, then routes the credentials through the
 * SecurityVerifier callback, whose validation parameters go with them into a LoginRequest. A
 * successful result is saved to SSOAccountStore and then either opens the completion screen, when
 * a temp token is present, or calls the host's onLoginSuccess; failures show a toast. The verifier
 * is started in onAttach and released in onDetach, and the keyboard layout listener is removed in
 * onDestroyView.
 */
package cn.sylatec.sso.v2.fragment;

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

import cn.sylatec.sso.v2.activity.OnSwitchFragmentListener;
import cn.sylatec.sso.v2.activity.SSOCompleteActivity;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.activity.SSOPwdActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.SecurityVerifier;
import cn.sylatec.sso.v2.util.StatisticsEvents;
import cn.sylatec.sso.v2.widget.DXYAccountView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;

import sso.R;
import sso.SSOAccountStore;
import sso.request.LoginRequest;
import sso.request.ResultCallback;
import cn.sylatec.idxyer.widget.SimpleTextWatcher;

import java.util.Map;

import toast.SSOToast;

import io.reactivex.functions.Consumer;

/**
 * 账号登录.
 */
public class SSOLoginAccountFragment extends Fragment {
    /**
     * Set from the host context in onAttach; the phone tab uses it to switch to page 0.
     */
    private OnSwitchFragmentListener switchListener;

    private DXYAccountView accountView;
    private DXYPasswordView passwordView;
    private Button loginButton;

    /**
     * Lives from onAttach to onDetach; attemptLogin installs a fresh callback on each attempt.
     */
    private SecurityVerifier geetestVerifier;
    private static String geetestTag = "Geetest";

    /**
     * Kept so onDestroyView can unregister the keyboard listener from the same view's observer.
     */
    View mainView;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public static SSOLoginAccountFragment newInstance() {
        Bundle args = new Bundle();
        SSOLoginAccountFragment fragment = new SSOLoginAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast comes first, so a host that lacks the listener fails here with a clearer
        // message before any verifier is created.
        try {
            switchListener = (OnSwitchFragmentListener) context;
            geetestVerifier = new SecurityVerifier(context);
            geetestVerifier.start();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSwitchFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_login_account, container, false);

        accountView = (DXYAccountView) view.findViewById(R.id.sso_username);
        passwordView = (DXYPasswordView) view.findViewById(R.id.sso_password);

        TextView errorTipView = (TextView) view.findViewById(R.id.error_tips);
        accountView.setErrorTipView(errorTipView);
        passwordView.setErrorTipView(errorTipView);

        loginButton = (Button) view.findViewById(R.id.sso_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // Both account and password edits re-evaluate the button's enabled state.
        SimpleTextWatcher loginWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                final String account = accountView.getAccount();
                final String password = passwordView.getPassword();

                // Uses the same two conditions that attemptLogin checks before logging in.
                boolean enable = !TextUtils.isEmpty(account) && InputValidator.isValidPassword(password);
                loginButton.setEnabled(enable);
            }
        };
        accountView.addTextChangedListener(loginWatcher);
        passwordView.addTextChangedListener(loginWatcher);
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The IME Done key bypasses the button's enabled state, which is why attemptLogin
                // validates again and shows the error tips.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        TextView pwLostView = (TextView) view.findViewById(R.id.sso_lost_password);
        pwLostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsEvents.sendStatistics(getContext(), StatisticsEvents.forgotPasswordClick, StatisticsEvents.userLoginPage);
                Intent intent = new Intent(getContext(), SSOPwdActivity.class);
                // Started from the fragment with request code 400, so the result is delivered to
                // this fragment's onActivityResult.
                SSOLoginAccountFragment.this.startActivityForResult(intent, 400);

            }
        });
        view.findViewById(R.id.tab_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != switchListener)
                    switchListener.onSwitchFragment(0);
            }
        });

        mainView = view.findViewById(R.id.main);

        // Removed again in onDestroyView, so a recreated view does not leave the old listener
        // attached to a discarded view tree.
        layoutListener = new KeyboardLayoutListener(mainView, loginButton);
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (mainView != null && layoutListener != null) {
            mainView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroyView();
    }

    /**
     * An empty account or a rejected password shows the matching error tip and stops before any
     * verification.
     */
    private void attemptLogin() {
        final String account = accountView.getAccount();

        if (TextUtils.isEmpty(account)) {
            accountView.showErrorTip();
            return;
        }

        final String password = passwordView.getPassword();
        if (!InputValidator.isValidPassword(password)) {
            passwordView.showErrorTip();
            return;
        }

        // Without a context the fragment is detached and the attempt is silently dropped. The
        // account and password are captured as finals, so login uses the values from the moment of
        // the attempt even if the fields change before the verifier calls back.
        if (null != getContext()) {
            geetestVerifier.setCallback(new Consumer<Map<String, String>>() {
                @Override
                public void accept(Map<String, String> validateParams) throws Exception {
                    handleResult(validateParams);
                }

                public void handleResult(Map<String, String> validateParams) {
                    login(getContext(), account, password, validateParams);
                }
            });
            // The callback is installed before stop() is called, so any result the verifier then
            // delivers reaches login with this attempt's credentials.
            geetestVerifier.stop();
        }
    }

    private void login(final Context context, final String account,
                       final String password, Map<String, String> validateParams) {
        StatisticsEvents.sendStatistics(context, StatisticsEvents.loginClick, StatisticsEvents.userLoginPage);

        // The child fragment manager ties the loading dialog to this fragment, and the same
        // manager is captured for dismissal in both callbacks.
        final FragmentManager fragmentManager = getChildFragmentManager();
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_login), fragmentManager);

        // 登录
        new LoginRequest(context, account, password, validateParams).execute(new ResultCallback<SSOUserBean>() {
            @Override
            public void onSuccess(SSOUserBean body) {
                // A response that arrives after the fragment has left its activity is dropped
                // before any UI work, including dismissing the loading dialog.
                if (getActivity() == null || !isAdded())
                    return;

                LoadingDialogFragment.dismissLoading(fragmentManager);
                if (null == body) {
                    SSOToast.show(R.string.sso_error_network);
                } else {
                    if (body.success) {
                        SSOAccountStore.getInstance(context).save(body);
                        // With a temp token the completion screen is launched from the activity
                        // under request 303, so its result goes to the activity. Without one, the
                        // host is cast to SSOLoginActivity, which it must therefore be.
                        if (!TextUtils.isEmpty(body.tempToken)) {
                            SSOCompleteActivity.launch(getActivity(), 303, body.tempToken);
                        } else {
                            SSOLoginActivity activity = (SSOLoginActivity) getActivity();
                            activity.onLoginSuccess();
                        }
                    } else {
                        // Both branches show the server message; error 1012 additionally records
                        // the verificationCodeFail statistic.
                        if (body.error == 1012) {
                            SSOToast.show(body.message);
                            StatisticsEvents.sendStatistics(context, StatisticsEvents.verificationCodeFail, StatisticsEvents.userLoginPage);
                        } else {
                            SSOToast.show(body.message);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                if (getActivity() == null || !isAdded())
                    return;

                // Transport failures show the generic network error and record the loginFailClick
                // statistic.
                LoadingDialogFragment.dismissLoading(fragmentManager);
                SSOToast.show(R.string.sso_error_network);
                StatisticsEvents.sendStatistics(context, StatisticsEvents.loginFailClick, StatisticsEvents.userLoginPage);
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the verifier start in onAttach.
        geetestVerifier.release();
    }
}
