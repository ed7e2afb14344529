package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import event.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 完善账号: an account that signed in with a temporary token still needs a phone number. This step
 * runs the phone completion screens (SSOPhoneS1Activity, then SSOPhoneS2Activity) and answers its
 * caller RESULT_OK once they have signed the account in (LoginSuccessEvent); coming back here
 * without that, the user backed out of them, answers RESULT_CANCELED.
 */
public class SSOCompleteActivity extends SSOBaseActivity {

    public static void launch(Activity activity, int requestCode, String tempToken) {
        activity.startActivityForResult(intent(activity, tempToken), requestCode);
    }

    public static void start(Activity activity, int requestCode, String tempToken) {
        launch(activity, requestCode, tempToken);
    }

    public static void start(Fragment fragment, int requestCode, String tempToken) {
        fragment.startActivityForResult(intent(fragment.getContext(), tempToken), requestCode);
    }

    private static Intent intent(android.content.Context context, String tempToken) {
        Intent intent = new Intent(context, SSOCompleteActivity.class);
        intent.putExtra("tempToken", tempToken);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            SSOPhoneS1Activity.startCompletePhone(this, getIntent().getStringExtra("tempToken"));
        }
    }

    @Subscribe
    public void onEvent(LoginSuccessEvent event) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
