/*
 * Collects a phone number as the first step of a phone flow, and hands a validated number to the
 * subclass through submitPhone. onCreateView wires four listeners on the input. The clear icon
 * shows only while the field is focused and non-empty, and tapping it empties the field. Leaving
 * the field validates the number, and the button validates it before submitting. validatePhone
 * serves both the blur path and the button, so both show the same error tip for the same value.
 */
package cn.sylatec.sso.v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.sso.v2.util.InputValidator;
import util.ErrorTipHelper;
import app.util2.KeyboardUtil;

import sso.R;

import cn.sylatec.sso.v2.widget.MutableEditText;
import cn.sylatec.sso.v2.widget.PhoneEditText;

public abstract class PhoneS1BaseFragment extends Fragment {
    private PhoneEditText mPhoneInput;
    private TextView mPhoneInvalidTip;
    private Button mButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sso_fragment_phone_s1, container, false);
        mPhoneInput = (PhoneEditText) v.findViewById(R.id.register_phone);
        mPhoneInvalidTip = (TextView) v.findViewById(R.id.register_phone_invalid);
        mButton = (Button) v.findViewById(R.id.register_phone_get_code);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(mPhoneInput);
                // The number is read with getOnlyNumber, as on blur, so the button check, the blur
                // check and submitPhone all see the same string.
                String phone = mPhoneInput.getOnlyNumber();

                // 验证手机号码
                if (!validatePhone(phone)) return;

                // Reached only for a number that InputValidator accepts. The subclass decides
                // which request follows, and is responsible for any loading state and navigation.
                submitPhone(phone);
            }
        });
        mPhoneInput.setTextChangeCallback(new MutableEditText.TextChangeCallback() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field removes the icon at once. Resource 0
                // means no drawable on the right.
                int res = s.length() > 0 ? R.drawable.sso_del_icon : 0;
                mPhoneInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
                ErrorTipHelper.refreshInvalidTip(getActivity(), mPhoneInput, mPhoneInvalidTip);
            }
        });
        mPhoneInput.setDrawableClickListener(new MutableEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick() {
                mPhoneInput.setText("");
            }
        });
        mPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int res = mPhoneInput.getText().length() > 0 ? R.drawable.sso_del_icon : 0;
                    mPhoneInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
                } else {
                    mPhoneInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // Validation runs only when focus leaves, so no error tip appears while the user
                // is still typing.
                if (!hasFocus) {
                    String phone = mPhoneInput.getOnlyNumber();
                    validatePhone(phone);
                }
            }
        });
        return v;
    }

    /**
     * Shows the phone error tip and returns false when InputValidator rejects the number.
     * Otherwise it returns true and has no side effect.
     */
    private boolean validatePhone(String phone) {
        boolean valid = true;
        if (!InputValidator.isValidPhone(phone)) {
            ErrorTipHelper.showErrorTip(getActivity(), mPhoneInput, mPhoneInvalidTip, R.string.sso_tip_error_phone);
            valid = false;
        }
        return valid;
    }

    public abstract void submitPhone(String phone);
}
