/*
 * First phone step of three sign-on flows. The static starters put a "from" code into the intent,
 * plus a temporary token when completing a phone. onCreate reads the code back to set the title
 * and install the matching fragment as the whole content. That integer is the only link between
 * the starters, the title switch and createFragment, so all three must use the same numbers.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import core.R;

import cn.sylatec.sso.v2.fragment.PhoneS1CompleteFragment;
import cn.sylatec.sso.v2.fragment.PhoneS1PwdFragment;
import cn.sylatec.sso.v2.fragment.PhoneS1RegFragment;

// "from": 0 = register, 1 = reset password, 2 = complete phone
public class SSOPhoneS1Activity extends SSOBaseActivity {

    public static void startRegister(Context context) {
        Intent intent = new Intent(context, SSOPhoneS1Activity.class);
        intent.putExtra("from", 0);
        context.startActivity(intent);
    }

    public static void startResetPwd(Context context) {
        Intent intent = new Intent(context, SSOPhoneS1Activity.class);
        intent.putExtra("from", 1);
        context.startActivity(intent);
    }

    public static void startCompletePhone(Context context, String token) {
        Intent intent = new Intent(context, SSOPhoneS1Activity.class);
        intent.putExtra("from", 2);
        intent.putExtra("tempToken", token);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, so an intent without "from" opens the register flow.
        int from = getIntent().getIntExtra("from", 0);
        switch (from) {
            case 0:
                setTitle(R.string.sso_register_title);
                break;
            case 1:
                setTitle(R.string.sso_title_reset_pwd);
                break;
            case 2:
                setTitle(R.string.sso_title_complete_phone);
                break;
        }

        // The fragment replaces android.R.id.content, so no layout is inflated here.
        // commitAllowingStateLoss lets the commit go through even if state was already saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, createFragment(from))
                .commitAllowingStateLoss();
    }

    /**
     * Codes other than 0, 1 or 2 fall through to null.
     */
    private Fragment createFragment(int from) {
        switch (from) {
            case 0:
                return PhoneS1RegFragment.newInstance();
            case 1:
                return PhoneS1PwdFragment.newInstance();
            case 2:
                // Only the complete-phone flow needs the temporary token that startCompletePhone
                // stored.
                String token = getIntent().getStringExtra("tempToken");
                return PhoneS1CompleteFragment.newInstance(token);
        }
        return null;
    }

}
