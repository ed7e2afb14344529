package cn.sylatec.idxyer.search.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.jsbridge.JsBridgeHandler;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.uptodate.UpToDateWebActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The search screens against the stand-in server's store, injected through the application component's maps.
 * They name the posts part's detail screens, so the screens come into the build with that part; until then the
 * tests are skipped (the classes are looked up by name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class SearchScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void init() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // the device is on Wi-Fi (Robolectric's default network has no type name, which a request header reads)
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * the search page shows the server's hot words; a search shows the matching posts (综合 rows with their likes,
     * replies and board); a tip searches again, a search after going back shows its results; a search goes into the history
     */
    @Test
    public void hotWordsThenResultsThenTipsThenHistory() throws Exception {
        Activity search = open("cn.sylatec.idxyer.search.main.SearchActivity", new Intent());
        awaitText(search, "糖尿病");
        assertTrue(hasText(search, "心力衰竭"));

        EditText input = search.findViewById(R.id.search_input_met);
        input.setText("高血压");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitText(search, "高血压的初始治疗");
        awaitText(search, " 赞 · ");
        assertFalse(hasText(search, "糖尿病的血糖监测"));

        Thread.sleep(700); // a pause in typing (tips are asked at most every 600 ms), on either clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        input.setText("糖尿病"); // the tips: its keyword's URL-safe Base64 holds a '_'
        clickTip(search, "糖尿病酮症酸中毒的补液"); // the discussion tab goes from two posts to one
        awaitText(search, "内分泌科");
        assertFalse(hasText(search, "难治性高血压的联合用药"));

        search.onBackPressed();
        input.setText("高血压");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitText(search, "高血压的初始治疗");

        Activity again = open("cn.sylatec.idxyer.search.main.SearchActivity", new Intent());
        await(() -> find(again.findViewById(R.id.search_history_words_fl), "高血压") != null);
    }

    /** the 文献 tab shows a first page of papers, then the next page below it */
    @Test
    public void literatureTabLoadsItsNextPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            JsonObject paper = new JsonObject();
            paper.addProperty("pmid", 91000 + i);
            paper.addProperty("title", String.format("肺栓塞溶栓研究 第%02d篇", i));
            StandInServer.start().store().insert("literature", paper);
        }
        Activity search = open("cn.sylatec.idxyer.search.main.SearchActivity", new Intent());
        EditText input = search.findViewById(R.id.search_input_met);
        input.setText("肺栓塞");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> search.findViewById(R.id.search_container) != null);
        ((ViewPager) search.findViewById(R.id.search_container)).setCurrentItem(4);
        awaitText(search, "第10篇");
        View row = find(search.getWindow().getDecorView(), "第10篇");
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        awaitText(search, "第12篇");
    }

    private static void clickTip(Activity search, String tip) throws Exception {
        await(() -> find(search.findViewById(R.id.search_tip_rv), tip) != null);
        View view = find(search.findViewById(R.id.search_tip_rv), tip);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** the UpToDate page (a web page) asks the app for its topic and gets the server's topic with its contents */
    @Test
    public void upToDatePageGetsItsTopic() throws Exception {
        Activity table = open("cn.sylatec.idxyer.uptodate.UTDTableActivity",
                new Intent().putExtra("id", "utd-101").putExtra("title", "高血压的初始治疗"));
        WebView page = table.findViewById(R.id.utd_webview);
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(page).getJavascriptInterface("Android_DXYJSBridge");
        Thread js = new Thread(() -> bridge.invoke("getServerData", "{}", 7)); // the page calls from its own thread
        js.start();
        js.join();
        await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("治疗目标"));
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer.contains("\"code\":200") && answer.contains("高血压的初始治疗") && answer.endsWith(",7)"));
    }

    /** a link on the UpToDate page opens the article page: signed out it asks to sign in, signed in it loads the link */
    @Test
    public void upToDateLinkOpensTheArticlePage() throws Exception {
        SSOAccountStore.getInstance(null).save(new SSOUserBean());
        Activity table = open("cn.sylatec.idxyer.uptodate.UTDTableActivity", new Intent().putExtra("id", "utd-101").putExtra("title", "高血压的初始治疗"));
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf((WebView) table.findViewById(R.id.utd_webview))
                .getJavascriptInterface("Android_DXYJSBridge");
        Thread js = new Thread(() -> bridge.invoke("uptodateLinkClick", "{\"link\":\"https://www.medsite.example/utd/102\"}", 8));
        js.start();
        js.join();
        await(() -> shadowOf(table).peekNextStartedActivityForResult() != null);
        Intent link = shadowOf(table).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(UpToDateWebActivity.class, link).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
        page = Robolectric.buildActivity(UpToDateWebActivity.class, link).setup().get();
        WebView web = page.findViewById(R.id.utd_webview);
        await(() -> "https://www.medsite.example/utd/102".equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** the case library shows the server's categories as tabs and the first one's cases; the user's own cases list only those */
    @Test
    public void caseLibraryListsCasesByCategoryAndTheUsersOwn() throws Exception {
        Activity cases = open("cn.sylatec.idxyer.caselib.biz.CaseListActivity", new Intent());
        awaitText(cases, "高血压合并肾功能不全一例");
        assertTrue(hasText(cases, "内分泌"));

        Activity mine = open("cn.sylatec.idxyer.caselib.biz.MineCaseListActivity", new Intent());
        awaitText(mine, "急性心衰的容量管理");
        assertFalse(hasText(mine, "高血压合并肾功能不全一例"));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(String name, Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            Assume.assumeTrue(name + " waits on the posts part", false);
            return null;
        }
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void awaitText(Activity screen, String text) throws Exception {
        await(() -> find(screen.getWindow().getDecorView(), text) != null);
    }

    private static boolean hasText(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown in time");
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
