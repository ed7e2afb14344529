package cn.sylatec.sso.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import account.UserManager;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.idxyer.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * Signing in against the sign-in stand-in: with account and password (an empty account and a wrong password are refused,
 * the right one signs the user in); an account without a phone signs in only once completed with
 * one. (Phone login, registration and password reset run from the app's start in SignInJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SSOLoginActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // the device is on Wi-Fi (Robolectric's default network has no type name)
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false, 0, 0, new Intent()).onCreate();
        SSOAccountStore.getInstance(null).reset();
        JsonObject user = new JsonObject();
        user.addProperty("username", "dr_zhao");
        user.addProperty("password", "zhao2019");
        user.addProperty("phone", "13900000002");
        user.addProperty("nickname", "赵医生");
        server.store().insert("ssoUsers", user);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void signsInOnlyWithThePasswordTheServiceHolds() throws Exception {
        Activity activity = Robolectric.buildActivity(SSOLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = activity.findViewById(R.id.sso_password);
        password.setText("zhao2019");
        activity.findViewById(R.id.sso_login).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_tips).getVisibility());
        assertTrue(server.store().all("ssoSessions").isEmpty());
        ((EditText) activity.findViewById(R.id.sso_username)).setText("dr_zhao");

        password.setText("wrong999");
        activity.findViewById(R.id.sso_login).performClick();
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        assertTrue(UserManager.getInstance().needLogin());

        password.setText("zhao2019");
        activity.findViewById(R.id.sso_login).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(UserManager.getInstance().needLogin());
        assertEquals("dr_zhao", UserManager.getInstance().getDxyUserName());
        assertEquals("赵医生", SSOAccountStore.getInstance(null).getUserNickname());
    }

    @Test
    public void anAccountWithoutAPhoneIsCompletedWithOneBeforeItCounts() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("username", "dr_sun");
        user.addProperty("password", "sun2019");
        server.store().insert("ssoUsers", user);
        Activity login = Robolectric.buildActivity(SSOLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.sso_username)).setText("dr_sun");
        ((EditText) login.findViewById(R.id.sso_password)).setText("sun2019");
        login.findViewById(R.id.sso_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        assertTrue(UserManager.getInstance().needLogin());

        Activity complete = Robolectric.buildActivity(SSOCompleteActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        Activity phone = Robolectric.buildActivity(SSOPhoneS1Activity.class, started(SSOPhoneS1Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) phone.findViewById(R.id.register_phone)).setText("13600000004");
        phone.findViewById(R.id.register_phone_get_code).performClick();

        Activity code = Robolectric.buildActivity(SSOPhoneS2Activity.class, started(SSOPhoneS2Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) code.findViewById(R.id.phone_step2_verify_code)).setText(
                server.store().find("ssoCodes", "phone", "13600000004").get("code").getAsString());
        code.findViewById(R.id.phone_step2_next).performClick();
        waitFor(complete::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        assertEquals("dr_sun", UserManager.getInstance().getDxyUserName());
        assertFalse(UserManager.getInstance().needLogin());
        assertEquals("13600000004", user.get("phone").getAsString());
    }

    /** the account typed after the password turns the login button on; the password stays masked */
    @Test
    public void theAccountTypedAfterThePasswordEnablesLoginWithThePasswordMasked() {
        Activity activity = Robolectric.buildActivity(SSOLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = activity.findViewById(R.id.sso_password);
        password.setText("zhao2019");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(activity.findViewById(R.id.sso_login).isEnabled());
        ((EditText) activity.findViewById(R.id.sso_username)).setText("dr_zhao");
        assertTrue(activity.findViewById(R.id.sso_login).isEnabled());
    }

    /** deleting a phone number's last group at once keeps the rest grouped, the cursor at its end */
    @Test
    public void deletingAPhoneNumbersLastGroupKeepsTheRest() {
        Activity phone = Robolectric.buildActivity(SSOPhoneS1Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText number = phone.findViewById(R.id.register_phone);
        number.setText("13600000004");
        assertEquals("136 0000 0004", number.getText().toString());
        number.getText().delete(9, 13);
        assertEquals("136 0000", number.getText().toString());
        assertEquals(8, number.getSelectionStart());
    }

    /** the next screen of the kind that was started (by any screen), waiting for it */
    private static Intent started(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(screen.getName())) {
                    return intent;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError(screen.getName() + " was not started");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
