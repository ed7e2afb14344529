package cn.sylatec.idxyer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.sylatec.idxyer.R;

@RunWith(RobolectricTestRunner.class)
public class PhysicianAuthTest {

    private static final String URL = "https://i.medsite.example/doctor/activate?apppos=13";

    /** a caller opens the page for a result: the page loads the url and the caller gets OK back */
    @Test
    public void opensTheAuthPageAndAnswersOk() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhysicianAuth.startForResult(caller, URL, 1, 10027);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(1, started.getIntExtra(PhysicianAuth.KEY_TYPE, 0));

        ActivityController<PhysicianAuth> page = Robolectric.buildActivity(PhysicianAuth.class, started).setup();
        WebView web = page.get().findViewById(R.id.physician_auth_web);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
    }

    /** the older screens hand the address over as "url" */
    @Test
    public void readsTheOlderUrlExtra() {
        Intent intent = new Intent().putExtra("url", URL);
        PhysicianAuth page = Robolectric.buildActivity(PhysicianAuth.class, intent).setup().get();
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.physician_auth_web)).getLastLoadedUrl());
    }
}
