package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.sylatec.sso.v2.fragment.SSOLoginAccountFragment;
import cn.sylatec.sso.v2.fragment.SSOLoginPhoneFragment;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.StatisticsEvents;
import cn.sylatec.sso.v2.util.WechatUtil;

import event.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sso.R;

import toast.SSOToast;

/**
 * 登录页: hosts the phone-code login (page 0) and the account login (page 1), which switch to each
 * other through OnSwitchFragmentListener; below them registration and WeChat sign-in. The screen
 * finishes with RESULT_OK once an account is signed in: by either page, by the completion step
 * (303), by registering from the phone page (202) or from the register screen, by WeChat, or by a
 * flow that ends in a LoginSuccessEvent.
 */
public class SSOLoginActivity extends SSOBaseActivity implements OnSwitchFragmentListener {

    private static final int REQ_COMPLETE = 303;
    private static final int REQ_PHONE_REGISTER = 202;
    private static final int REQ_REGISTER = 204;
    private static final int REQ_WECHAT = 600;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SSOLoginActivity.class));
    }

    public static void launch(Context context) {
        start(context);
    }

    public static void start(Activity activity, int requestCode) {
        startForResult(activity, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SSOLoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_login);
        setTitle(R.string.sso_login_title);

        if (savedInstanceState == null) {
            onSwitchFragment(1);
        }

        findViewById(R.id.sso_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEvents.sendStatistics(SSOLoginActivity.this, StatisticsEvents.registeredClick, StatisticsEvents.userLoginPage);
                startActivityForResult(new Intent(SSOLoginActivity.this, SSORegActivity.class), REQ_REGISTER);
            }
        });
        findViewById(R.id.sso_wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WechatUtil.isAvailable(SSOLoginActivity.this)) {
                    SSOWeChatLoginActivity.startWithLoading(SSOLoginActivity.this, REQ_WECHAT, true);
                } else {
                    SSOToast.show(R.string.wechat_not_install);
                }
            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    public void onSwitchFragment(int position) {
        Fragment fragment = position == 0 ? SSOLoginPhoneFragment.newInstance() : SSOLoginAccountFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.sso_login_container, fragment).commitAllowingStateLoss();
    }

    /**
     * An account is signed in and saved: the caller gets RESULT_OK.
     */
    public void onLoginSuccess() {
        StatisticsEvents.sendStatistics(this, StatisticsEvents.loginSuccessClick, StatisticsEvents.userLoginPage);
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe(sticky = true)
    public void onEvent(LoginSuccessEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        onLoginSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_COMPLETE:
            case REQ_PHONE_REGISTER:
            case REQ_WECHAT:
                onLoginSuccess();
                break;
            case REQ_REGISTER:
                // The register screen answers RESULT_OK however its password step ended.
                if (DeviceInfoUtil.isLoggedIn(this)) {
                    onLoginSuccess();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        StatisticsEvents.sendStatistics(this, StatisticsEvents.loginCancelClick, StatisticsEvents.userLoginPage);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
