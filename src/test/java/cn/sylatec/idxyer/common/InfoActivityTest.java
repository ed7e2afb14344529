package cn.sylatec.idxyer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.idxyer.R;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private static final String URL = "https://www.medsite.example/news/12";

    @org.junit.Before
    public void preferences() {
        cn.sylatec.core.base.data.db.PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** a page opened by a caller loads its address; once loaded it offers itself for sharing */
    @Test
    public void loadsThePageAndOffersItForSharing() {
        InfoActivity.start(RuntimeEnvironment.getApplication(), URL, "News");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InfoActivity page = Robolectric.buildActivity(InfoActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.info_webView);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        assertNull(page.getToolbar().getMenu().findItem(R.id.action_share));
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getToolbar().getMenu().findItem(R.id.action_share));
    }

    /** with "showShare" false the loaded page offers no share item */
    @Test
    public void noShareItemWhenTheCallerSaysSo() {
        InfoActivity.start(RuntimeEnvironment.getApplication(), URL, "News", false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InfoActivity page = Robolectric.buildActivity(InfoActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.info_webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getToolbar().getMenu().findItem(R.id.action_share));
        assertFalse(page.isFinishing());
    }
}
