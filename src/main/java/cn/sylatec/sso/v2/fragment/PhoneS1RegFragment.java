/*
 * Handles the phone step of registration. SmsCodeSender sends a code to the validated number, and
 * once it reports the code sent, the phone and the returned token open the registration
 * verification screen and this activity finishes.
 */
package cn.sylatec.sso.v2.fragment;

import android.os.Bundle;

import cn.sylatec.sso.v2.activity.SSOPhoneS2Activity;
import cn.sylatec.sso.v2.http.SmsCodeSender;

public class PhoneS1RegFragment extends PhoneS1BaseFragment {
    public static PhoneS1RegFragment newInstance() {
        PhoneS1RegFragment f = new PhoneS1RegFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void submitPhone(final String phone) {
        SmsCodeSender.sendCode(getChildFragmentManager(), getContext(), phone,
                new SmsCodeSender.SmsCodeCallback() {
                    @Override
                    public void onCodeSent(String token) {
                        SSOPhoneS2Activity.startRegister(getContext(), phone, token);
                        getActivity().finish();
                    }
                });
    }
}
