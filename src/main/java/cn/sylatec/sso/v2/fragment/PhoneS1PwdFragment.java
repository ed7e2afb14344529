/*
 * Handles the first step of password reset. The user enters a username, which is checked only for
 * being non-empty and is then sent to AccountApi.getPasswordInfo. The reply picks the reset route:
 * a phone on the account opens the phone verification screen, otherwise an email opens the email
 * reset screen. Either route finishes the current activity. The clear icon, blur validation and
 * live tip refresh follow the same pattern as the phone step, with validateUsername shared by the
 * blur handler and the button.
 */
package cn.sylatec.sso.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import util.ErrorTipHelper;
import app.util2.KeyboardUtil;

import text.TextWatcherAdapter;

import sso.R;

import cn.sylatec.sso.v2.activity.SSOPhoneS2Activity;
import cn.sylatec.sso.v2.activity.SSOPwdEmailActivity;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import cn.sylatec.sso.v2.widget.EmailAutoCompleteTextView;
import cn.sylatec.sso.v2.widget.MutableEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneS1PwdFragment extends Fragment {
    private EmailAutoCompleteTextView mUsernameInput;
    private TextView mUsernameTip;

    public static PhoneS1PwdFragment newInstance() {
        return new PhoneS1PwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sso_fragment_pwd_s1, container, false);
        Button button = (Button) v.findViewById(R.id.sso_lost_password_btn);
        mUsernameInput = (EmailAutoCompleteTextView) v.findViewById(R.id.sso_lost_password_username);
        mUsernameTip = (TextView) v.findViewById(R.id.sso_lost_password_username_tip);
        mUsernameInput.init();
        mUsernameInput.setDrawableClickListener(new MutableEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick() {
                mUsernameInput.setText("");
            }
        });
        mUsernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and non-empty. Leaving the
                // field removes it.
                if (hasFocus) {
                    int res = mUsernameInput.getText().length() > 0 ? R.drawable.sso_del_icon : 0;
                    mUsernameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
                } else {
                    mUsernameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // Blur validation trims the text, so a username of only spaces counts as empty and
                // shows the error tip.
                if (!hasFocus) {
                    String username = mUsernameInput.getText().toString().trim();
                    validateUsername(username);
                }
            }
        });
        // A TextWatcherAdapter is attached here instead of a MutableEditText callback. Each edit
        // updates the clear icon and passes the input and tip to ErrorTipHelper.
        mUsernameInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int res = s.length() > 0 ? R.drawable.sso_del_icon : 0;
                mUsernameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
                ErrorTipHelper.refreshInvalidTip(getActivity(), mUsernameInput, mUsernameTip);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(mUsernameInput);

                // Trimmed the same way as on blur, so the button check and the focus check agree,
                // and the request never carries leading or trailing spaces.
                String username = mUsernameInput.getText().toString().trim();
                if (!validateUsername(username)) return;

                requestPasswordReset(username);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored whenever this fragment comes back to
        // the front.
        getActivity().setTitle(R.string.sso_title_reset_pwd);
    }

    /**
     * Only emptiness is checked here. Whether the account exists is left to the server reply
     * handled in requestPasswordReset.
     */
    private boolean validateUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            ErrorTipHelper.showErrorTip(getActivity(), mUsernameInput, mUsernameTip, R.string.sso_msg_error_username);
            return false;
        }
        return true;
    }

    private void requestPasswordReset(String username) {
        LoadingDialogFragment.showLoading(getString(R.string.sso_msg_loading), getChildFragmentManager());
        AccountApi.getPasswordInfo(getContext(), username).enqueue(new Callback<SSOPasswordBean>() {
            @Override
            public void onResponse(Call<SSOPasswordBean> call, Response<SSOPasswordBean> response) {
                // Skips all UI work when the fragment is no longer attached. Dismissing the dialog
                // and finishing the activity both need an attached fragment.
                if (getActivity() != null && isAdded()) {
                    LoadingDialogFragment.dismissLoading(getChildFragmentManager());
                    if (response.isSuccessful()) {
                        SSOPasswordBean bean = response.body();
                        if (bean.success) {

                            // The next screen gets the server's username, phone and email, not the
                            // text the user typed.
                            String username = bean.username;
                            String email = bean.email;
                            String phone = bean.phone;

                            // Phone takes precedence, so an account with both a phone and an email
                            // goes to the phone route. If both are empty, neither branch runs: the
                            // loading dialog is already gone and the user stays on this screen.
                            if (!TextUtils.isEmpty(phone)) {    // 手机重置
                                SSOPhoneS2Activity.startResetPwd(getContext(), username, phone);
                                getActivity().finish();

                            } else if (!TextUtils.isEmpty(email)) { // 邮箱重置
                                SSOPwdEmailActivity.start(getActivity(), 403, email);
                                getActivity().finish();

                            }
                        } else {
                            // Unlike the phone step, only the server message is shown, without the
                            // error code.
                            ErrorTipHelper.showServerError(getContext(), bean.message);
                        }
                    } else {
                        // A non-2xx status is shown as a network error, the same as a transport
                        // failure in onFailure.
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
}
