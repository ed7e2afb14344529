package cn.sylatec.idxyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.InfoActivity;

/** A post's table, opened as the post detail's JS handler opens it; a link in it opens the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheTableAndOpensItsLinks() {
        String table = "<html><body><table><tr><td><a href=\"https://www.medsite.example/a\">剂量</a></td></tr></table></body></html>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "表格详情").putExtra("content", table);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(table, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("表格详情", activity.getTitle().toString());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.medsite.example/a"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.medsite.example/a", opened.getStringExtra("url"));
    }
}
