/*
 * Hosts the app's bottom-tab shell: a radio group drives selectTab, which hides the current
 * fragment and shows or lazily adds the next, each tagged with its class's simple name, while a
 * separate container holds the label manager overlay. On create it routes the launch intent, syncs
 * the logged-in session by firing several HTTP requests whose callbacks write into GlobalState,
 * UserConfig and the feedback helper, then opens the service-terms screen again until it comes
 * back with a result other than cancelled. A sticky LoginEvent on EventBus switches between the
 * guest and signed-in flows. onResume turns a stored recommendation response into a read-prompt
 * dialog that stops appearing once either of its buttons is tapped. Back presses go to the visible
 * fragment first and otherwise need two presses within two seconds to exit.
 */
package cn.sylatec.idxyer.biz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import analytics.EventTracker;

import apply.ApplyStatusHelper;

import callback.FeedbackReplyCallback;

import cleanup.ResourceCleaner;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.core.base.ui.fragment.BaseFragment;
import cn.sylatec.core.model.User;
import cn.sylatec.core.model.Users;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.label.ChooseLabelActivity;
import cn.sylatec.idxyer.biz.label.LabelsManageFragment;
import cn.sylatec.idxyer.biz.post.academiccircle.AcademicCircleFragment;
import cn.sylatec.idxyer.biz.post.detail.PostDetailActivity;
import cn.sylatec.idxyer.biz.post.discovery.DiscoveryFragment;
import cn.sylatec.idxyer.component.persistence.ReadRecordDao;
import cn.sylatec.idxyer.post.data.model.AcademicCircleChannel;
import cn.sylatec.idxyer.model.RecommendPost;
import cn.sylatec.idxyer.user.MineFragment;
import cn.sylatec.library.feedback.model.FBLoginProof;
import cn.sylatec.library.feedback.model.FeedbackNewReply;
import cn.sylatec.library.update.UpdateChecker;
import cn.sylatec.library.update.UpdateConfig;
import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;

import com.sylatec.PatchManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import device.DeviceIdStore;

import event.LoginEvent;

import feedback.FeedbackHelper;

import helper.ApiUrls;
import helper.ChannelHelper;
import cn.sylatec.idxyer.util.ExportHandler;
import helper.LaunchLogger;
import helper.PushHandler;

import http.HttpClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ResponseCallback;
import network.ResponseError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import account.ActivityStack;
import session.DevSettings;
import session.UserSession;

import stats.StatsManager;

import utils.AppInfo;
import utils.AppSettings;
import utils.GlobalState;
import cn.sylatec.library.dxycore.utils.JsonUtil;
import util.LogUtil;
import utils.PrefsUtil;
import utils.RequestUtil;
import cn.sylatec.idxyer.util.ToastUtil;
import utils.UserConfig;
import utils.UserUrls;

/**
 * Listens for checked changes of the bottom radio group, which switch tabs, and for plain clicks
 * on the academy button, which refresh that tab when it is tapped while already selected.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup bottomRadioGroup;
    private RadioButton academyRadio;
    private RadioButton discoveryRadio;
    private RadioButton mineRadio;
    private ConstraintLayout leadLayout;
    /**
     * Index of the tab whose fragment is shown, using the constants below; it starts at 0, so the
     * first selectTab(0) finds no previous fragment to hide, and it is tabLabels while the label
     * overlay is open, which changes back-press handling.
     */
    private int currentTab;
    /**
     * Tab indices mapped to fragment classes by findFragment and createFragment; tabLabels is
     * never reached through the radio group, only through showLabelManager.
     */
    private final int tabAcademy = 0;
    private final int tabDiscovery = 1;
    private final int tabMine = 2;
    private final int tabLabels = 3;
    /**
     * Set once the user taps either button of the recommendation dialog; until then every onResume
     * that meets the conditions builds the dialog again.
     */
    private boolean recommendShown = false;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Leading digit of the installed version name; the label-choice screen opens only when it is 7
     * or more.
     */
    private int majorVersion;
    /**
     * Looper of a background HandlerThread handed out by getDataLooper and quit in onDestroy.
     */
    private Looper dataLooper;
    /**
     * True when syncLoginState already ran loadUserData on a first launch, so tokenCheckCallback
     * does not run it a second time.
     */
    private boolean firstLaunch;
    //是否下个TAB点击不要刷新数据
    private boolean skipNextReload;

    //以下为了获取处理该推荐阅读时使用
    public static Long[] recommendIds;
    /**
     * Last successful recommendation result, with its items sorted; onResume compares its count
     * with the filled slots of recommendIds.
     */
    private RecommendPost.Result recommendResult;

    //启动app
    public static void start(Context context) {
        // Plain launch with no extras, so handleIntent routes nothing.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void startFromUri(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(uri);
        // The export flag makes handleIntent pass this intent, with its data URI, to
        // ExportHandler.
        intent.putExtra("export", true);
        context.startActivity(intent);
    }

    public static void startFromPush(Context context, HashMap map) {
        Intent intent = new Intent(context, MainActivity.class);
        // The map travels as a Serializable extra under the key handleIntent reads back; the
        // NEW_TASK flag lets a context that is not an activity start this screen.
        intent.putExtra("mipush", map);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Because onEvent subscribes to sticky events, a LoginEvent posted before this call is
        // delivered during registration.
        EventBus.getDefault().register(this);

        if (getTopBar() != null) {
            getTopBar().setVisibility(View.GONE);
            getTopBarShadow().setVisibility(View.GONE);
        }

        // Parses only the first character of the version name, so a name starting with 7 gives 7.
        majorVersion = Integer.valueOf(getVersionName().substring(0, 1));

        // The one-time label choice is gated on version and login; clearing the flag before
        // opening it keeps it from reopening on a later create or login event.
        if (majorVersion >= 7) {
            if (UserSession.isLoggedIn() && AppSettings.shouldChooseLabels()) {
                AppSettings.setShouldChooseLabels(false);
                startActivity(new Intent(this, ChooseLabelActivity.class));
            }
        }

        // initStartup routes the launch intent and starts the login requests before initViews
        // selects the first tab; the data thread is created after both.
        initStartup();
        initViews();
        PatchManager.get().tryPatch();
        initDataThread();

        // Request code 10 ties this launch to onActivityResult, which starts the terms screen
        // again each time it returns cancelled.
        SSODXYServiceTermsActivity.startForResult(this, 10);

        if (UserSession.isLoggedIn() && !TextUtils.isEmpty(UserSession.getUsername())) {
            // Fetches fresh user info; on success userInfoCallback updates global state and calls
            // onUserLoaded.
            HttpClient.request(this, userInfoCallback, UserUrls.userInfo(UserSession.getUsername()));
        }
    }

    private void initDataThread() {
        // Background thread whose looper is offered through getDataLooper; it runs until onDestroy
        // quits the looper.
        HandlerThread dataThread = new HandlerThread("data-time");
        dataThread.start();
        dataLooper = dataThread.getLooper();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running instance goes through the same export and push
        // routing as the launch intent.
        handleIntent(intent);
    }

    private void initStartup() {
        // Launch logging and the update check run before the intent is routed and before
        // login-dependent requests start.
        initLogger();
        UpdateConfig.setChannel(ChannelHelper.getChannel(this));
        UpdateChecker.check(this);
        handleIntent(getIntent());
        syncLoginState();
        initAnalytics();
    }

    private void initAnalytics() {
        // Analytics failures are swallowed so they never stop startup.
        try {
            StatsManager.getInstance().init(getApplicationContext(), 72);
            StatsManager.getInstance().start(getApplicationContext());
        } catch (Exception e) {
        }
    }

    private void syncLoginState() {
        // A logged-out user gets no push alias update and none of the requests below.
        if (UserSession.isLoggedIn()) {
            // On first launch the device is marked active and user data loaded here; firstLaunch
            // then stops tokenCheckCallback from loading it again.
            if (UserConfig.isFirstLaunch()) {
                firstLaunch = true;
                UserConfig.setActived(true);
                DeviceIdStore.save(this);
                loadUserData();
            }

            // Aligns push aliases with the current username before the status requests go out.
            updatePushAlias();

            //获取最新的用户数据
            HttpClient.request(this, tokenCheckCallback, ApiUrls.userStatus(UserSession.getUsername()));
            // These requests run independently: one fills GlobalState.infoCompleted and the
            // recommendation response feeds the dialog built in onResume.
            HttpClient.request(this, completedCallback, ApiUrls.infoCompleted());
            HttpClient.request(this, recommendCallback, ApiUrls.recommendPosts(System.currentTimeMillis()));
        }
    }

    private void loadUserData() {
        //store mobile id
        DeviceIdStore.save(this);
        // Common request parameters plus the session token; the headers repeat app, device and
        // session identity for the device-info endpoint, whose response goes to a callback that
        // does nothing.
        Map<String, String> params = RequestUtil.commonParams();
        params.put("token", UserSession.getToken());

        Map<String, String> header = new HashMap<>();
        header.put("app-version", AppInfo.getVersion());
        header.put("app-mc", AppInfo.getMc());
        header.put("app-ac", AppInfo.getAc());
        header.put("app-hard-name", Build.MODEL);
        header.put("app-session-id", AppInfo.getSessionId());
        header.put("app-v-user", UserSession.getUsername());
        header.put("app-v-token", UserSession.getToken());
        HttpClient.requestWithHeaders(this, ignoredCallback, ApiUrls.deviceInfo(), params, header);

        // Unread counts are parsed by noticeCountCallback.
        HttpClient.request(this, noticeCountCallback, ApiUrls.unreadCount());

        //在线咨询
        initFeedback();

        //check feedback new reply
        FeedbackHelper.checkNewReply(this, new FeedbackReplyCallback() {
            @Override
            public void onReply(FeedbackNewReply feedbackNewReply) {
                // Only a non-null, successful reply that reports a new reply sets the flag; any
                // other reply clears it, while onNoReply leaves it unchanged.
                if (feedbackNewReply != null && feedbackNewReply.isSuccess() && feedbackNewReply.isHasNewReply()) {
                    GlobalState.hasNewFeedbackReply = true;
                    return;
                }

                GlobalState.hasNewFeedbackReply = false;
            }

            @Override
            public void onNoReply() {
                //no-op
            }
        });
    }

    private void initViews() {
        // Only the academy button gets a click listener; it receives taps even when already
        // checked, which onClick uses to detect a reselect.
        academyRadio = (RadioButton) findViewById(R.id.main_academy_circle_rb);
        academyRadio.setOnClickListener(this);
        discoveryRadio = (RadioButton) findViewById(R.id.main_discovery_rb);
        mineRadio = (RadioButton) findViewById(R.id.main_mine_rb);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.main_bottom_rg);
        bottomRadioGroup.setOnCheckedChangeListener(this);

        leadLayout = (ConstraintLayout) findViewById(R.id.lead_layout);
        //默认一直显示，直到用户点击引导按钮
        if (PrefsUtil.getBoolean("isShowMainLead", true)) {
            leadLayout.setVisibility(View.VISIBLE);
        }
        // Tapping the guide button hides the overlay and stores the choice so the guide stays
        // hidden on later launches.
        findViewById(R.id.iv_btn_lead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLead();
            }
        });

        // currentTab is still 0 here, so selectTab finds no fragment to hide and adds the academy
        // fragment.
        selectTab(0);
    }

    public boolean isLeadVisible() {
        return leadLayout.getVisibility() == View.VISIBLE;
    }

    public void dismissLead() {
        leadLayout.setVisibility(View.GONE);
        // Storing false keeps initViews from showing the guide again.
        PrefsUtil.putBoolean("isShowMainLead", false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Fires whenever the checked button changes, including changes made in code through
        // setChecked or check.
        switch (checkedId) {
            case R.id.main_academy_circle_rb:
                selectTab(tabAcademy);
                //Statistics
                EventTracker.event("app_e_feed", "").send();
                // On a tap that checks the academy button, CompoundButton toggles the check state
                // before running click listeners, so this runs first and the flag makes the
                // following onClick return early; a later tap on the already-checked button fires
                // no check change and reaches onTabReselected.
                skipNextReload = true;
                break;

            case R.id.main_discovery_rb:
                selectTab(tabDiscovery);
                EventTracker.event("app_e_explore", "").send();
                break;

            case R.id.main_mine_rb:
                selectTab(tabMine);
                EventTracker.event("app_e_usercenter", "").send();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_academy_circle_rb:
                if (skipNextReload) {
                    skipNextReload = false;
                    return;
                }
                // Any failure here, such as the fragment not being found, is ignored.
                try {
                    AcademicCircleFragment notificationFragment = (AcademicCircleFragment) findFragment(tabAcademy);
                    notificationFragment.onTabReselected();
                } catch (Exception e) {
                }
                break;

        }
    }

    private void selectTab(int index) {
        //需要登录的页面判断是否登录
        if (index == tabMine && !UserSession.isLoggedIn()) {
            // The Mine tab requires login: logout runs, and checking the academy button fires
            // onCheckedChanged, which selects that tab instead.
            logout();
            academyRadio.setChecked(true);
        } else {
            FragmentTransaction ft = null;
            try {
                // Each switch hides the previous fragment and shows or adds the next in one fading
                // transaction; added fragments stay attached, so they keep their state between
                // tabs.
                ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                BaseFragment toFragment = findFragment(index);
                BaseFragment fromFragment = findFragment(currentTab);
                if (fromFragment != null) {
                    ft.hide(fromFragment);
                    fromFragment.setTabVisible(false);
                }
                if (toFragment == null) {
                    toFragment = createFragment(index);
                    // The tag is the class's simple name, the same key findFragment looks up, so
                    // selectTab adds each tab's fragment only once.
                    String name = toFragment.getClass().getSimpleName();
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // state is saved, at the cost of the change possibly being lost on restore.
                    ft.add(R.id.main_container, toFragment, name).commitAllowingStateLoss();
                    toFragment.setTabVisible(true);
                } else {
                    ft.show(toFragment).commitAllowingStateLoss();
                    toFragment.setTabVisible(true);
                }
                // Updated only after the transaction succeeds; an exception leaves the previous
                // tab index in place.
                currentTab = index;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up an added fragment by the tag selectTab and showLabelManager use; returns null for
     * an index never added or outside the four constants.
     */
    private BaseFragment findFragment(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case tabAcademy:
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(AcademicCircleFragment.class.getSimpleName());
                break;
            case tabDiscovery:
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(DiscoveryFragment.class.getSimpleName());
                break;
            case tabMine:
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getSimpleName());
                break;
            //label manager
            case tabLabels:
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(LabelsManageFragment.class.getSimpleName());
                break;
        }
        return fragment;
    }

    /**
     * Builds a new fragment for the index; returns null for an index outside the four constants.
     */
    private BaseFragment createFragment(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case tabAcademy:
                fragment = new AcademicCircleFragment();
                break;
            case tabDiscovery:
                fragment = new DiscoveryFragment();
                break;
            case tabMine:
                fragment = new MineFragment();
                break;
            case tabLabels:
                fragment = new LabelsManageFragment();
                break;
        }
        return fragment;
    }

    private void initLogger() {
        // Records the launch with the app version; any failure is ignored.
        try {
            LaunchLogger logger = LaunchLogger.with(this);
            logger.setVersion(AppInfo.getVersion());
            logger.record();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts the non-null slots of recommendIds; this class only allocates, counts and clears
        // the array and never fills a slot.
        int recommendSendCount = 0;
        if (recommendIds != null) {
            for (Long id : recommendIds) {
                if (id != null) {
                    recommendSendCount++;
                }
            }
        }

        //回来的已经全部被处理
        if (recommendResult != null && recommendResult.getNum() <= recommendSendCount && !recommendShown) {
            // Reached only when the result count is no more than the filled slots and no button
            // was tapped yet; with a count of 3, slots [5, null, 8] give 2 and stop here, while
            // [5, 9, 8] give 3 and go on.
            RecommendPost.Result.Item[] items = recommendResult.getItems();

            RecommendPost.Result.Item targetItem = null;
            //寻找无记录的
            for (RecommendPost.Result.Item item : items) {
                // Items are checked in sorted order against the read-record store with circle type
                // 1; the first unread one becomes the target, and if every item is read no dialog
                // is built.
                int circleType = 1;
                if (ReadRecordDao.getInstance(this).contains(item.getId(), circleType)) {
                    continue;
                }
                targetItem = item;
                break;
            }

            if (targetItem == null) {
                return;
            }

            // A new dialog is built on each qualifying resume; the buttons set recommendShown, so
            // it stops appearing after either is tapped.
            final android.support.v7.app.AppCompatDialog dialog = new android.support.v7.app.AppCompatDialog(this, R.style.AlertCustomDialogStyle);
            dialog.setContentView(R.layout.dialog_recommend_read);
            final TextView recommendTitle = (TextView) dialog.findViewById(R.id.recommend_title);
            final TextView recommendRead = (TextView) dialog.findViewById(R.id.recommend_read);
            final TextView recommendCancel = (TextView) dialog.findViewById(R.id.recommend_cancel);

            // Held as a final local so the click listener can use it.
            final Long itemId = targetItem.getId();

            recommendTitle.setText(targetItem.getTitle());

            recommendRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.start(MainActivity.this, itemId.longValue());
                    recommendShown = true;
                    dialog.dismiss();
                    EventTracker.event("app_e_pushinfo_click_detail", "app_p_main").send();
                }
            });
            recommendCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommendShown = true;
                    dialog.dismiss();
                    EventTracker.event("app_e_pushinfo_click_cancel", "app_p_main").send();
                }
            });

            // When notices are suppressed the dialog stays hidden, but the show event below is
            // still sent and recommendShown stays false.
            if (!isNoticeSuppressed()) {
                dialog.show();
            }

            EventTracker.event("app_e_pushinfo_click_show", "app_p_main").send();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the service-terms screen started in onCreate; a cancelled result starts it
        // again, so it keeps returning until it gives another result.
        if (requestCode == 10) {
            switch (resultCode) {
                case RESULT_CANCELED:
                    SSODXYServiceTermsActivity.startForResult(this, 10);
                    break;

                default:
                    break;
            }
        } else if (requestCode == 10014) {
            if (data != null) {
                // RESULT_TYPE 1 moves the user to the academy tab and reloads it; a missing extra
                // gives -1 and skips this.
                int flag = data.getIntExtra("RESULT_TYPE", -1);
                if (flag == 1) {
                    selectTab(0);
                    bottomRadioGroup.check(R.id.main_academy_circle_rb);
                    AcademicCircleFragment f = (AcademicCircleFragment) findFragment(0);
                    f.reload();
                }
            }
            // In every branch except code 10 the result is also forwarded to the current tab's
            // fragment, when one exists.
            Fragment f = (Fragment) findFragment(currentTab);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            Fragment f = (Fragment) findFragment(currentTab);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Discovery gets the first chance to consume back; while the label overlay is open back
        // closes it; otherwise the double-press exit applies.
        if (currentTab == tabDiscovery && (DiscoveryFragment) findFragment(tabDiscovery) != null
                && ((DiscoveryFragment) findFragment(tabDiscovery)).handleBackPressed()) {
            //do nothing
        } else if (currentTab == tabLabels) {
            ((LabelsManageFragment) findFragment(tabLabels)).close();
        } else {
            exitOnBackTwice();
        }
    }

    private void exitOnBackTwice() {
        long time = System.currentTimeMillis();
        // A press more than 2000 ms after the last hint only shows the hint again and restarts the
        // window; one 1500 ms after it exits.
        if (time - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = time;
        } else {
            LogUtil.d("DxyActivityLifecycleCallbacks", "App在前台的时间 ： ");
            // Ends the launch-to-exit page timing, finishes every activity on the stack and exits
            // through PatchManager.
            EventTracker.page("app_p_between_launch_exit").end();
            ActivityStack.getInstance().finishAll();
            PatchManager.exitApp(getApplication());
        }
    }

    /**
     * eventBus callback
     */
    @Subscribe(sticky = true)
    public void onEvent(LoginEvent event) {
        // The event is handled and removed from the sticky store first, so a later registration
        // does not receive it again.
        handleLoginEvent(event);

        //Guest
        if (GlobalState.guestMode) {
            // Guest mode checks the academy button and selects its tab so the radio group and the
            // shown fragment agree.
            academyRadio.setChecked(true);
            selectTab(tabAcademy);
        } else if (event.type == -1) {
            // After an SSO login the academy feed reloads and the pending label choice opens, when
            // flagged and the version is 7 or more.
            AcademicCircleFragment f = (AcademicCircleFragment) findFragment(tabAcademy);
            if (f != null) {
                f.reload();
            }
            if (AppSettings.shouldChooseLabels() && majorVersion >= 7) {
                AppSettings.setShouldChooseLabels(false);
                startActivity(new Intent(this, ChooseLabelActivity.class));
            }
        }
    }

    public void handleLoginEvent(LoginEvent event) {
        // A null event returns before the removal below.
        if (event == null) {
            return;
        }
        switch (event.type) {
            //sso login success
            case -1:
                // Type -1, SSO success, requests the user's info and leaves guest mode; type 1
                // enters guest mode; any other type only has its sticky copy removed.
                String username = UserSession.getUsername();
                HttpClient.request(this, userInfoCallback, UserUrls.userInfo(username));
                GlobalState.guestMode = false;
                break;

            case 1:
                EventTracker.event("app_e_click_guest", "app_p_user_login").send();
                GlobalState.guestMode = true;
                break;
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static array so the next instance allocates one sized from its own
        // recommendation response.
        recommendIds = null;

        if (dataLooper != null) {
            // Stops the data thread's message loop.
            dataLooper.quit();
        }

        // Unregistered so EventBus keeps no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);

        ResourceCleaner.clean(getApplicationContext());
    }

    private void updatePushAlias() {
        // Resumes push, then makes the username the only alias: with aliases [a, b] and username
        // b, a is unset and b kept; with no aliases the username is set directly.
        MiPushClient.resumePush(getApplicationContext(), null);
        List<String> currentAlias = MiPushClient.getAllAlias(this);
        String username = UserSession.getUsername();
        if (currentAlias == null || currentAlias.size() <= 0) {
            MiPushClient.setAlias(this, username, null);
        } else {
            // With existing aliases and no username, no alias is changed.
            if (TextUtils.isEmpty(username)) {
                return;
            }

            for (String pushAlias : currentAlias) {
                if (!username.equals(pushAlias)) {
                    MiPushClient.unsetAlias(this, pushAlias, null);
                }
            }

            if (!currentAlias.contains(username)) {
                MiPushClient.setAlias(this, username, null);
            }
        }
    }

    protected void onUserLoaded(User user) {
        // Stores the profile, returns to the academy tab, then reloads user-bound data and apply
        // status.
        storeUser(user);
        academyRadio.setChecked(true);
        loadUserData();
        ApplyStatusHelper.bindUser(this, UserSession.getUsername());
        //request apply status
        ApplyStatusHelper.requestApplyStatus(this);

        // Removing the Mine fragment makes the next visit to that tab create a fresh one for the
        // new user.
        BaseFragment baseFragment = findFragment(tabMine);
        if (baseFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction().remove(baseFragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void storeUser(User user) {
        UserConfig.setStatusName(user.getStatusName());
        UserConfig.setEditModel(user.getEditModel());
        UserConfig.setGuideForNewUser(user.getGuideForNewUser());
        // getInfoUserId must parse as a long, or Long.valueOf throws.
        UserConfig.setUserActived(Long.valueOf(user.getInfoUserId()), user.getActived());
        UserConfig.setSectionCode(user.getSectionCode());
        // A stored identity type of 0 or more wins; otherwise infoStatus above 98 gives 0 and
        // anything else 3, so 99 gives 0 and 98 gives 3.
        if (AppSettings.getIdentityType() >= 0) {
            GlobalState.identityType = AppSettings.getIdentityType();
        } else {
            GlobalState.identityType = user.getInfoStatus() > 98 ? 0 : 3;
        }
    }

    @SuppressWarnings("unchecked")
    private void handleIntent(Intent intent) {
        // The export flag set by startFromUri routes the intent to ExportHandler.
        if (intent.getBooleanExtra("export", false)) {
            ExportHandler.handle(this, intent);
        }

        try {
            // A push extra that is not a HashMap throws on the cast; that and any handler failure
            // are swallowed, so routing a push never aborts startup.
            HashMap map = (HashMap) intent.getSerializableExtra("mipush");
            if (intent.getSerializableExtra("mipush") != null) {
                PushHandler.handle(this, map);
            }

        } catch (Exception e) {
        }
    }

    private void initFeedback() {
        // Debug mode follows the developer setting; user identity is applied before init, and the
        // token is handed over as the login proof after it.
        if (DevSettings.isDebug()) {
            FeedbackHelper.enableDebugMode();
        }
        FeedbackHelper.setUsername(UserSession.getUsername());
        FeedbackHelper.setUserId(UserSession.getUserId());
        FeedbackHelper.applyUser();

        FeedbackHelper.init();
        FeedbackHelper.setNotificationIcon(R.mipmap.icon_launcher);

        FBLoginProof fbLoginProof = new FBLoginProof();
        fbLoginProof.setToken(UserSession.getToken());

        FeedbackHelper.setLoginProof(fbLoginProof);
    }

    private String getVersionName() {
        // Returns an empty string when the package lookup fails or the name is null or empty.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (null != versionName && versionName.length() > 0) {
                versionName = versionName;
            } else {
                versionName = "";
            }
        } catch (Exception e) {
            //no-op
        }
        return versionName;
    }

    public void showLabelManager() {
        BaseFragment f = findFragment(tabLabels);
        // The label manager lives in its own container above the tabs, made visible before the
        // fragment is added or shown with a slide; currentTab becomes tabLabels so back presses
        // close it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
        findViewById(R.id.main_label_manager).setVisibility(View.VISIBLE);
        if (f == null) {
            f = createFragment(tabLabels);
            // Uses the same simple-name tag as findFragment, so later calls show the existing
            // fragment instead of adding another.
            ft.add(R.id.main_label_manager, f, f.getClass().getSimpleName()).commit();
        } else {
            ft.show(f).commit();
        }

        f.setTabVisible(true);

        currentTab = tabLabels;
    }

    public List<AcademicCircleChannel> getAcademicChannels() {
        // Relies on the academy fragment having been added, which the first selectTab in initViews
        // does.
        AcademicCircleFragment f = (AcademicCircleFragment) findFragment(tabAcademy);
        return f.getChannels();
    }

    public void hideLabelManager() {
        // Set straight to the academy index; showLabelManager did not hide the academy fragment,
        // so nothing needs showing again.
        currentTab = tabAcademy;
        BaseFragment f = findFragment(tabLabels);
        if (f != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top)
                    .hide(f);
            ft.commit();
        }

        // The container is hidden 400 ms later so the slide-out animation can play inside it
        // first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.main_label_manager).setVisibility(View.GONE);
            }
        }, 400);

        if (f != null) {
            f.setTabVisible(false);
        }
    }

    public void openChannel(int school) {
        // Closes the overlay before switching the academy feed to the chosen channel.
        hideLabelManager();
        ((AcademicCircleFragment) findFragment(tabAcademy)).selectChannel(school);
    }

    public void refreshAcademicCircle() {
        ((AcademicCircleFragment) findFragment(tabAcademy)).refreshChannels();
    }

    //获取数据线程
    public Looper getDataLooper() {
        // Creates the thread when the field is still null.
        if (dataLooper == null) {
            initDataThread();
        }
        return dataLooper;
    }

    /**
     * Serves both the onCreate fetch and the fetch after an SSO login.
     */
    private ResponseCallback userInfoCallback = new ResponseCallback() {
        @Override
        public void onError(ResponseError error) {
            // The loading indicator is hidden on error and success alike.
            dismissLoading();
        }

        @Override
        public void onSuccess(String response) {
            dismissLoading();
            Users users = JsonUtil.fromJson(response, Users.class);
            // checkResponse validates the parsed body; a null user item ends here without changes.
            if (RequestUtil.checkResponse(MainActivity.this, users)) {
                final User user = users.getItems();

                if (user == null) {
                    return;
                }

                // Copies the balance and role flags into GlobalState and the activation and HCP
                // states into UserConfig before onUserLoaded runs.
                GlobalState.money = user.getMoney();
                GlobalState.doctor = user.getDoctor();
                GlobalState.expert = user.getExpert();
                UserConfig.setActived(user.getActived());
                UserConfig.setHcpStatus(user.getHcpStatus());
                onUserLoaded(user);
            }
        }
    };

    private ResponseCallback tokenCheckCallback = new ResponseCallback() {
        @Override
        public void onError(ResponseError error) {
            //no-op
        }

        @Override
        public void onSuccess(String response) {
            Users users = JsonUtil.fromJson(response, Users.class);
            // An expired token is checked before the general response check: the user is told, the
            // session cleared and logout called.
            if (users != null && users.tokenExpired()) {
                ToastUtil.show(MainActivity.this, R.string.invalid_login_message);
                UserSession.clear();
                logout();
                return;
            }

            if (!RequestUtil.checkResponse(MainActivity.this, users)) {
                return;
            }
            final User user = users.getItems();
            if (user == null) {
                return;
            }

            // Updates the balance and feedback nickname; loadUserData runs here unless
            // syncLoginState already ran it on first launch.
            GlobalState.money = user.getMoney();
            FeedbackHelper.setNickname(user.getNickname());
            if (!firstLaunch) {
                loadUserData();
            }
        }
    };

    private ResponseCallback recommendCallback = new ResponseCallback() {
        @Override
        public void onError(ResponseError error) {
            //no-op
        }

        @Override
        public void onSuccess(String response) {
            RecommendPost recommendPost = JsonUtil.fromJson(response, RecommendPost.class);
            if (!RequestUtil.checkResponse(MainActivity.this, recommendPost)) {
                return;
            }

            if (recommendPost.isSuccess()) {

                // Items are sorted in place by their natural order before the result is kept, so
                // onResume prompts for the first unread item in that order.
                RecommendPost.Result.Item[] items = recommendPost.getResults().getItems();
                Arrays.sort(items);
                recommendResult = recommendPost.getResults();
                // The array is allocated only when absent, so its length comes from the first
                // successful response until onDestroy clears it.
                if (recommendIds == null) {
                    recommendIds = new Long[recommendResult.getNum()];
                }
            }
        }
    };

    private ResponseCallback completedCallback = new ResponseCallback() {
        @Override
        public void onError(ResponseError error) {
            //no-op
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject object = new JSONObject(response);
                // A body without a boolean completed field leaves the previous GlobalState value
                // in place.
                GlobalState.infoCompleted = object.getBoolean("completed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private ResponseCallback noticeCountCallback = new ResponseCallback() {
        @Override
        public void onError(ResponseError error) {
            //no-op
        }

        @Override
        public void onSuccess(String response) {
            // Both counts start at 0; if the body has no message key both stay 0, and if only
            // notice is absent the message count is still read.
            int messageCount = 0;
            int noticeCount = 0;

            try {
                JSONObject object = new JSONObject(response);
                messageCount = object.getInt("message");
                noticeCount = object.getInt("notice");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the device-info upload response and does nothing with either outcome.
     */
    private ResponseCallback ignoredCallback = new ResponseCallback() {
        @Override
        public void onError(ResponseError error) {
        }

        @Override
        public void onSuccess(String response) {

        }
    };
}
