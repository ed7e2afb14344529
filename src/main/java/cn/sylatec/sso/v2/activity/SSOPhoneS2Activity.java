/*
 * Second phone step for the same three flows, keyed by the same "from" codes as the first step.
 * Each static starter packs only the extras its flow needs: register carries phone and
 * phoneLongCode, reset password carries username and phone, and complete phone adds a temporary
 * token. onCreate picks the title from the code and fills the root content view with the fragment
 * that createFragment builds from those extras.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import core.R;

import cn.sylatec.sso.v2.fragment.PhoneS2BaseFragment;
import cn.sylatec.sso.v2.fragment.PhoneS2CompleteFragment;
import cn.sylatec.sso.v2.fragment.PhoneS2PwdFragment;
import cn.sylatec.sso.v2.fragment.PhoneS2RegFragment;

// "from": 0 = register, 1 = reset password, 2 = complete phone
public class SSOPhoneS2Activity extends SSOBaseActivity {

    public static void startCompletePhone(Context context, String username, String phone, String token) {
        Intent intent = new Intent(context, SSOPhoneS2Activity.class);
        intent.putExtra("from", 2);
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        intent.putExtra("tempToken", token);
        context.startActivity(intent);
    }

    public static void startResetPwd(Context context, String username, String phone) {
        Intent intent = new Intent(context, SSOPhoneS2Activity.class);
        intent.putExtra("from", 1);
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    public static void startRegister(Context context, String phone, String phoneLongCode) {
        Intent intent = new Intent(context, SSOPhoneS2Activity.class);
        intent.putExtra("from", 0);
        intent.putExtra("phone", phone);
        intent.putExtra("phoneLongCode", phoneLongCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 0 means an intent missing "from" shows the register title and the
        // register fragment.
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

        // The fragment fills the root content view with no layout of its own, and the commit
        // tolerates state loss.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, createFragment(from))
                .commitAllowingStateLoss();
    }

    private Fragment createFragment(int from) {
        // Both values are read for every flow. getStringExtra returns null for keys a starter did
        // not set, for example username in the register flow.
        String phone = getIntent().getStringExtra("phone");
        String username = getIntent().getStringExtra("username");
        // Stays null when from is not 0, 1 or 2.
        PhoneS2BaseFragment fg = null;
        switch (from) {
            case 0:
                String phoneLongCode = getIntent().getStringExtra("phoneLongCode");
                fg = PhoneS2RegFragment.newInstance(phone, phoneLongCode);
                break;
            case 1:
                fg = PhoneS2PwdFragment.newInstance(username, phone);
                break;
            case 2:
                String token = getIntent().getStringExtra("tempToken");
                fg = PhoneS2CompleteFragment.newInstance(username, phone, token);
                break;
        }
        return fg;
    }

}
