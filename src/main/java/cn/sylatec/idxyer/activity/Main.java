/*
 * Runs the app's home screen: on creation it may show an upgrade dialog, records the device id and
 * version, then either sends the user to login or requests the user's profile. setupHome wires
 * push topics, feedback, statistics, update checks and background services, shows the feed tab and
 * sets the message badge. It runs either straight from loadUser for a logged-in account, or from
 * onDataReady when dataLoaded is still false after the profile arrives or a login succeeds. Four
 * bottom tabs switch among lazily created fragments through switchFragment, which tracks the
 * visible one in currentFragment. Push payloads and export requests, from the launch intent or
 * later through onNewIntent, open detail pages, the message tab or the follower list, with
 * analytics reported for most clicks.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.core.base.ui.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import cn.sylatec.idxyer.AppState;
import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.fragment.BaseFragment;
import cn.sylatec.idxyer.activity.fragment.FeedFragment;
import cn.sylatec.idxyer.activity.fragment.LectureFragment;
import cn.sylatec.idxyer.activity.fragment.MessageFragment;
import cn.sylatec.idxyer.activity.fragment.SettingsFragment;
import cn.sylatec.idxyer.activity.user.UserFollowActivity;
import cn.sylatec.idxyer.model.Analysis;
import cn.sylatec.idxyer.api.model.User;
import cn.sylatec.idxyer.api.model.Users;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.provider.unread.UnreadCursor;
import cn.sylatec.idxyer.provider.unread.UnreadQueryBuilder;
import cn.sylatec.idxyer.provider.history.HistoryCursor;
import cn.sylatec.idxyer.provider.history.HistoryQueryBuilder;
import cn.sylatec.idxyer.service.BBSUpdateService;
import cn.sylatec.idxyer.service.FollowingUserService;
import cn.sylatec.idxyer.service.LeftMenuUpdateService;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.AppUtil;
import cn.sylatec.idxyer.util.CommentGuidePrefs;
import cn.sylatec.idxyer.util.ExportHandler;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;
import cn.sylatec.idxyer.util.ToastUtil;
import cn.sylatec.idxyer.util.UpgradeDialog;
import cn.sylatec.library.statistics.NotificationDisplayer;
import com.umeng.fb.FeedbackAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main extends BaseActivity {

    /**
     * The fragment now shown in the content container; switchFragment compares against it to skip
     * repeat switches and hides it before showing the next one.
     */
    private BaseFragment currentFragment;

    /**
     * Cached tab fragments, created on first use by the matching getters, so switching back shows
     * the same instance instead of adding a new one.
     */
    private FeedFragment feedFragment;
    private LectureFragment lectureFragment;
    private MessageFragment messageFragment;
    private SettingsFragment settingsFragment;

    /**
     * Time in milliseconds of the back press that showed the exit toast; onBackPressed measures
     * the next press against it.
     */
    private long lastBackPressTime;
    /**
     * Assigned in setupHome; the message tab whose top icon toggles between the plain drawable and
     * the new-content badge drawable.
     */
    private RadioButton messageTab;

    /**
     * True when loadUser already ran setupHome for a logged-in account, so onDataReady does not
     * run it again when the profile arrives; onLoginSuccess clears it to force a run.
     */
    private boolean dataLoaded;

    /**
     * Handles the profile request sent by loadUser: on a valid response with a user it stores the
     * balance in AppState, passes the user to updateUser and calls onDataReady; a failure or a
     * missing user leaves the screen unchanged.
     */
    private ResultCallback userInfoCallback = new ResultCallback() {
        @Override
        public void success(String json) {
            Users users = JsonUtils.fromJson(json, Users.class);
            if (ResponseChecker.check(Main.this, users)) {
                User user = users.getItems();
                if (user != null) {
                    AppState.money = user.getMoney();
                    updateUser(user);
                    onDataReady();
                }
            }
        }

        @Override
        public void failed(RequestError error) {

        }
    };

    /**
     * Handles the splash request sent at the end of setupHome and stores the first entry's picPath
     * and picUrl in the application.
     */
    private ResultCallback splashCallback = new ResultCallback() {
        @Override
        public void success(String json) {
            String logo = "";
            String splashLogo = "";

            try {
                JSONObject jsonObject = new JSONObject(json);
                String data = AppUtil.getJsonString(jsonObject, "data");
                // A missing or empty data field clears both stored values and returns early.
                if (TextUtils.isEmpty(data)) {
                    IDxyerApplication.setSplashPicPath("");
                    IDxyerApplication.setSplashPicUrl("");
                    return;
                }

                JSONArray jsonArray = new JSONArray(data);
                // An empty array skips the read, so both values are stored as empty strings below.
                if (jsonArray.length() > 0) {
                    jsonObject = jsonArray.getJSONObject(0);
                    logo = jsonObject.getString("picPath");
                    splashLogo = jsonObject.getString("picUrl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            IDxyerApplication.setSplashPicPath(logo);
            IDxyerApplication.setSplashPicUrl(splashLogo);
        }

        @Override
        public void failed(RequestError error) {

        }
    };

    /**
     * Handles the token post from setupHome; the toast shows only when both the success and
     * dingdang flags are true, and a missing flag throws and is only logged.
     */
    private ResultCallback dingdangCallback = new ResultCallback() {
        @Override
        public void success(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    boolean isDingdang = jsonObject.getBoolean("dingdang");
                    if (isSuccess && isDingdang) {
                        ToastUtil.showToast(Main.this, R.string.earned_dingdang);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void failed(RequestError error) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog opens before the content view is set; any other upgrade state skips it.
        if (IDxyerApplication.getUpgradeState() == 32) {
            UpgradeDialog upgradeDialog = new UpgradeDialog(this, R.style.UpgradeDialog);
            upgradeDialog.showDialog();
        }

        setContentView(R.layout.activity_main);

        AppState.deviceId = IDxyerApplication.getDeviceId();

        // initPushConfig writes the current version name into the comment-guide preferences before
        // the account check.
        initPushConfig();
        loadUser();
    }

    /**
     * With no account it goes to login; with an account it always requests the profile, and a
     * logged-in account also builds the home screen at once without waiting for that response.
     */
    private void loadUser() {

        if (IDxyerApplication.hasAccount()) {
            if (IDxyerApplication.isLoggedIn()) {
                dataLoaded = true;
                AppState.loggedIn = true;
                setupHome();
            }
            AnalysisReporter.get(this, userInfoCallback, ApiUrls.userInfoUrl(IDxyerApplication.getUserName()));
        } else {
            toLogin();
        }
    }

    /**
     * Runs after the profile loads or a login succeeds; builds the home screen only if loadUser
     * has not, then opens the first-launch guide when the application reports a first launch.
     */
    final void onDataReady() {
        if (!dataLoaded) {
            setupHome();
        }

        if (IDxyerApplication.isFirstLaunch()) {
            launch(new Intent(this, FresherGuide.class));
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Clearing the flag makes the following onDataReady run setupHome whatever loadUser did.
        dataLoaded = false;
        onDataReady();
    }

    /**
     * The feed fragment is shown and the badge computed before the intent's export and push extras
     * are handled, so a push that opens the message tab switches away from the feed tab.
     */
    private void setupHome() {

        MiPushClient.resumePush(getApplicationContext(), null);

        // Keeps push topics equal to the user name: with no topics it subscribes the name,
        // otherwise every other topic is dropped and the name added if absent. For example, topics
        // a and bob with name bob unsubscribe a and keep bob. A non-empty topic list with an empty
        // name is left untouched.
        List<String> tags = MiPushClient.getAllTopic(this);
        String name = IDxyerApplication.getUserName();
        if (tags == null || tags.size() <= 0) {
            MiPushClient.subscribe(this, name, null);
        } else {
            if (!TextUtils.isEmpty(name)) {
                for (String tag : tags) {
                    if (!name.equals(tag)) {
                        MiPushClient.unsubscribe(this, tag, null);
                    }
                }
                if (!tags.contains(name)) {
                    MiPushClient.subscribe(this, name, null);
                }
            }
        }

        // dingdang
        Map<String, String> map = ResponseChecker.newParams();
        // Posts the session token; dingdangCallback shows the earned toast when the response
        // grants it.
        map.put("token", IDxyerApplication.getToken());
        AnalysisReporter.post(this, dingdangCallback, ApiUrls.dingdangUrl(), map);

        initFeedback();

        initStatistics();

        com.umeng.update.UmengUpdateAgent.update(this);
        com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);

        // Starts three background services each time setupHome runs.
        startService(new Intent(this, LeftMenuUpdateService.class));
        startService(new Intent(this, BBSUpdateService.class));
        startService(new Intent(this, FollowingUserService.class));

        ((RadioButton) findViewById(R.id.tab_feeds)).setChecked(true);
        // The feed tab is checked and its fragment shown as the default page.
        switchFragment(currentFragment, getFeedFragment());

        // Counts history rows with state 0 and unread rows, closing each cursor right after
        // counting; either count above zero gives the message tab its badge icon.
        HistoryCursor cursor = new HistoryQueryBuilder().state(0).query(getContentResolver());
        int history = cursor.getCount();
        cursor.close();

        UnreadCursor cursor1 = new UnreadQueryBuilder().unread(true).query(getContentResolver());
        int unread = cursor1.getCount();
        cursor1.close();

        messageTab = (RadioButton) findViewById(R.id.tab_message);
        if (history > 0 || unread > 0) {
            messageTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bottom_tbar4_new, 0, 0);
        } else {
            messageTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bottom_tbar4, 0, 0);
        }

        // Extras from the launching intent are handled only once home is set up; onNewIntent
        // handles the same extras for later intents.
        if (getIntent().getBooleanExtra("export", false)) {
            ExportHandler.handle(this, getIntent());
        }

        // A failed cast or any error from handlePushMessage is swallowed so setup still reaches
        // the splash request.
        try {
            if (getIntent().getSerializableExtra("mipush") != null) {
                handlePushMessage((HashMap<String, String>) getIntent().getSerializableExtra("mipush"));
            }
        } catch (Exception e) {

        }

        AnalysisReporter.get(this, splashCallback, ApiUrls.splashUrl());
    }

    /**
     * Syncs the feedback agent, enables its push, reuses or creates the user info and its contact
     * map, stores the user name under the plain key and sets it before the background upload.
     */
    private void initFeedback() {
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();

        agent.openFeedbackPush();

        com.umeng.fb.model.UserInfo info = agent.getUserInfo();
        if (info == null) {
            info = new com.umeng.fb.model.UserInfo();
        }

        Map<String, String> customerMap = info.getContact();
        if (customerMap == null) {
            customerMap = new HashMap<String, String>();
        }

        customerMap.put("plain", IDxyerApplication.getUserName());
        info.setContact(customerMap);

        agent.setUserInfo(info);

        final FeedbackAgent finalAgent = agent;
        // agent.updateUserInfo() runs on a background thread so it does not block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                finalAgent.updateUserInfo();
            }
        }).start();
    }

    private void initStatistics() {
        // Initializes the statistics library with debug mode and logging off and automatic upload
        // at an interval setting of 30.
        NotificationDisplayer.init(this, "YOUR_APP_ID", "YOUR_APP_KEY");

        NotificationDisplayer.setDebugMode(false);
        NotificationDisplayer.setLogEnabled(false);

        NotificationDisplayer.setAutoUpload(true);
        NotificationDisplayer.setUploadInterval(30);
    }

    /**
     * Takes the tapped tab view; the message tab needs a logged-in user and clears its badge
     * before switching, and an unknown id does nothing.
     */
    public void onRadioButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_feeds:
                switchFragment(currentFragment, getFeedFragment());
                break;
            case R.id.tab_lecture:
                switchFragment(currentFragment, getLectureFragment());
                break;
            case R.id.tab_message:

                if (!AppState.loggedIn) {
                    ToastUtil.showLoginTip(this);
                } else {
                    messageTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bottom_tbar4, 0, 0);
                    switchFragment(currentFragment, getMessageFragment());
                }

                break;
            case R.id.tab_settings:
                switchFragment(currentFragment, getSettingsFragment());
                break;
        }
    }

    /**
     * Each getter creates its fragment once and returns the same instance afterwards.
     */
    private FeedFragment getFeedFragment() {
        if (feedFragment == null) {
            feedFragment = new FeedFragment();
        }
        return feedFragment;
    }

    private LectureFragment getLectureFragment() {
        if (lectureFragment == null) {
            lectureFragment = new LectureFragment();
        }
        return lectureFragment;
    }

    private MessageFragment getMessageFragment() {
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }
        return messageFragment;
    }

    private SettingsFragment getSettingsFragment() {
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
        }
        return settingsFragment;
    }

    /**
     * The parameter is the fragment to hide and shadows the field, while the early return compares
     * the field with the target. The field is set before the transaction, and an already added
     * fragment is shown rather than added again. commitAllowingStateLoss lets the switch go
     * through after the activity state is saved, and any exception is discarded.
     */
    private void switchFragment(BaseFragment currentFragment, BaseFragment toFragment) {
        if (this.currentFragment == toFragment) {
            return;
        }

        try {
            this.currentFragment = toFragment;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            if (toFragment.isAdded()) {
                fragmentTransaction.show(toFragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.add(R.id.content_container, toFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the current user's follower list in a new task.
     */
    private void openFollowers() {
        Intent intent = new Intent(this, UserFollowActivity.class);
        intent.putExtra("userId", IDxyerApplication.getCurrentUserId());
        intent.putExtra("userName", IDxyerApplication.getUserName());
        intent.putExtra("followType", "follower");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        // Two presses within 2000 ms exit. For example, a press at 10,000 ms shows the toast; a
        // second at 11,500 gives 1,500, not above 2000, so the activity finishes, while one at
        // 12,500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.showToast(this, getString(R.string.again_to_exit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without an account the session is cleared and login opened, yet the export and push
        // extras below are still processed.
        if (!IDxyerApplication.hasAccount()) {
            IDxyerApplication.getInstance().getSession().clear();
            toLogin();
        }

        if (intent.getBooleanExtra("export", false)) {
            ExportHandler.handle(this, intent);
        }

        try {
            if (intent.getSerializableExtra("mipush") != null) {
                handlePushMessage((HashMap<String, String>) intent.getSerializableExtra("mipush"));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dispatches a push payload by type: bbs and article report an analysis record and open the
     * url, message and notice open the message tab on sub-page 0 or 1, and fans opens the follower
     * list. A logged-out user gets only the login tip; an empty payload, empty type or other type
     * does nothing.
     */
    private void handlePushMessage(HashMap<String, String> message) {
        if (!AppState.loggedIn) {
            ToastUtil.showLoginTip(this);
            return;
        }

        if (message == null || message.isEmpty()) {
            return;
        }

        String type = message.get("type");

        if (TextUtils.isEmpty(type)) {
            return;
        }

        Map<String, String> map = null;

        if ("bbs".equals(type) || "article".equals(type)) {
            String url;

            if ("bbs".equals(type)) {
                map = AnalyticsParams.eventParams(this, "app_e_click_push_topic", "app_page_forum_detail");

                com.umeng.analytics.MobclickAgent.onEvent(this, "app_e_click_push_topic");

                url = message.get("url");
                // The tagged url appends the push id as a query string; for example, url p and id
                // 42 give p?mobilePushId=42. The page still opens the plain url, with the tagged
                // one passed alongside.
                String pushIdUrl = url + "?mobilePushId=" + message.get("mobilePushId");
                Analysis analysis = new Analysis(IDxyerApplication.getCurrentUserId(), 122001, 1005, pushIdUrl, pushIdUrl);
                AnalysisReporter.report(ApiUrls.analysisUrl(), ApiUrls.analysisBody(analysis));

                // Forum topic and thread urls open the native topic page; any other bbs url opens
                // as a web page.
                if (url.contains("medforum.example/bbs/topic") || url.contains("medforum.example/bbs/thread")) {
                    openTopic(this, url, 122001, pushIdUrl);
                } else {
                    openWebPage(this, url, 122001, pushIdUrl);
                }

            } else {
                map = AnalyticsParams.eventParams(this, "app_e_click_push_h5", "app_page_home_feed");

                com.umeng.analytics.MobclickAgent.onEvent(this, "app_e_click_push_h5");

                url = message.get("url");
                String pushIdUrl = url + "?mobilePushId=" + message.get("mobilePushId");
                Analysis analysis = new Analysis(IDxyerApplication.getCurrentUserId(), 122001, 1005, pushIdUrl, pushIdUrl);
                AnalysisReporter.report(ApiUrls.analysisUrl(), ApiUrls.analysisBody(analysis));
                openWebPage(this, url, 122001, pushIdUrl);
            }
        } else if ("message".equals(type)) {
            map = AnalyticsParams.eventParams(this, "app_e_click_push_privatemessage", "app_page_message_pm");

            com.umeng.analytics.MobclickAgent.onEvent(this, "app_e_click_push_privatemessage");

            openMessagePage(0);
        } else if ("notice".equals(type)) {
            map = AnalyticsParams.eventParams(this, "app_e_click_push_noticeinformation", "app_page_message_notification");

            com.umeng.analytics.MobclickAgent.onEvent(this, "app_e_click_push_noticeinformation");

            openMessagePage(1);
        } else if ("fans".equals(type)) {
            openFollowers();
        }

        // statistics for the push click
        if (map != null) {
            // Only the bbs, article, message and notice branches set map, so a fans push sends no
            // event.
            NotificationDisplayer.onEvent(this, map);
        }
    }

    /**
     * Checks the message tab and shows a new MessageFragment whose page argument picks the
     * sub-page; this instance is separate from the one getMessageFragment caches, and no login
     * check is made here.
     */
    public void openMessagePage(int subPage) {
        ((RadioButton) findViewById(R.id.tab_message)).setChecked(true);
        BaseFragment messageFragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", subPage);
        messageFragment.setArguments(bundle);
        switchFragment(currentFragment, messageFragment);
    }

    /**
     * Saves the app version name to the comment-guide preferences, ignoring any failure.
     */
    private void initPushConfig() {
        try {
            CommentGuidePrefs guidePrefs = CommentGuidePrefs.getInstance(this);
            guidePrefs.setVersion(AppUtil.getVersionName(this));
            guidePrefs.save();
        } catch (Exception e) {

        }
    }
}
