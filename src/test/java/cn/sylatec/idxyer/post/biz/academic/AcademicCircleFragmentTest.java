package cn.sylatec.idxyer.post.biz.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.idxyer.post.biz.academic.follow.FollowedTabFragment;
import cn.sylatec.idxyer.post.biz.academic.recommend.RecommendTabFragment;
import cn.sylatec.idxyer.post.biz.academic.trend.TrendTabFragment;
import cn.sylatec.idxyer.post.biz.academic.widget.AcademicVoteView;
import cn.sylatec.idxyer.post.biz.academic.videolist.VideoTabFragment;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;
import cn.sylatec.idxyer.post.biz.publish.VideoAgreementActivity;
import account.UserManager;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The home screen's first tab (AcademicCircleFragment, in the home screen as MainActivity places
 * it) shows its four channels and opens on the recommend one; each channel lists the stand-in
 * server's posts, a row opens its post, and a row's follow button follows its author.
 */
@RunWith(RobolectricTestRunner.class)
public class AcademicCircleFragmentTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheFourChannels() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        FragmentActivity home = (FragmentActivity) session.launch();
        session.settle();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AcademicCircleFragment(), "academic").commitNow();
        session.settle();

        ViewPager pager = home.findViewById(R.id.academic_circle_container);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("关注", pager.getAdapter().getPageTitle(0));
        assertEquals("推荐", pager.getAdapter().getPageTitle(1));
        // the recommend channel first, unless the user last stayed on the followed one
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * A link to a home channel (nativejump/home?tab=video, as a push or the start's ad hands it on)
     * that opens the home screen: the home feed shows that channel.
     */
    @Test
    public void aLinkToAChannelOpensTheHomeFeedOnIt() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        // the app starts anew: no home screen of an earlier test of this run takes the link's channel
        Map<Class<?>, List<?>> subscriptions = ReflectionHelpers.getField(EventBus.getDefault(), "subscriptionsByEventType");
        for (Object subscription : new ArrayList<>(subscriptions.getOrDefault(AcademicCircleFragment.TabSelectEvent.class, new ArrayList<>()))) {
            EventBus.getDefault().unregister(ReflectionHelpers.getField(subscription, "subscriber"));
        }
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("app-scheme://nativejump/home?tab=video"));
        try {
            Activity home = Robolectric.buildActivity(MainActivity.class, link).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = home.findViewById(R.id.academic_circle_container);
            assertEquals(2, pager.getCurrentItem());
        } finally {
            EventBus.getDefault().removeStickyEvent(AcademicCircleFragment.TabSelectEvent.class);
        }
    }

    /** Each channel, once the user moves to it, lists the server's posts; a hot row opens its post. */
    @Test
    public void eachChannelListsTheServersPostsAndARowOpensItsPost() {
        AppSession session = home();
        ViewPager pager = session.current().findViewById(R.id.academic_circle_container);
        for (int i : new int[] {0, 2, 3}) {
            pager.setCurrentItem(i);
            session.settle();
        }
        assertTrue(text(tab(session, RecommendTabFragment.class)).contains("三甲医院招聘心内科医师"));
        assertTrue(text(tab(session, VideoTabFragment.class)).contains("心电图读图练习"));
        assertTrue(text(tab(session, FollowedTabFragment.class)).contains("赵医生"));
        String hot = text(tab(session, TrendTabFragment.class));
        assertTrue(hot, hot.contains("头痛的鉴别诊断"));

        session.command("click 头痛的鉴别诊断");
        assertEquals(PostDetailActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("头痛的鉴别诊断"));
    }

    /** The video channel's category sheet shows a group's sub-categories side by side. */
    @Test
    public void theVideoCategorySheetShowsTheSubCategoriesInARow() {
        AppSession session = home();
        ViewPager pager = session.current().findViewById(R.id.academic_circle_container);
        pager.setCurrentItem(2);
        session.settle();
        session.command("click academic_circle_video_filter_more");
        ViewGroup tags = session.screen().findViewById(R.id.item_video_category_fl);
        assertEquals(3, tags.getChildCount());
        assertTrue(tags.getWidth() > 0);
        assertEquals(tags.getChildAt(0).getTop(), tags.getChildAt(2).getTop());
    }

    /** The follow channel's follow button: signed out it asks to sign in; signed in it follows the author. */
    @Test
    public void theFollowButtonAsksToSignInThenFollowsTheAuthor() {
        AppSession session = home();
        ViewPager pager = session.current().findViewById(R.id.academic_circle_container);
        pager.setCurrentItem(0);
        session.settle();
        View follows = tab(session, FollowedTabFragment.class).getView();
        follows.findViewById(R.id.item_follow_follow_tv).performClick();
        session.settle();
        assertEquals(SSOLoginActivity.class, session.current().getClass());
        session.command("back");

        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        try {
            TextView button = follows.findViewById(R.id.item_follow_follow_tv);
            button.performClick();
            session.settle();
            button = follows.findViewById(R.id.item_follow_follow_tv);
            assertEquals(session.current().getString(R.string.already_followed), button.getText().toString());
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    /** Signing in from the mine tab: the home screen hands the result on, and the follow channel lists the followed posts. */
    @Test
    public void afterSigningInTheFollowChannelListsTheFollowedPosts() {
        UserManager.getInstance().logout();
        // a phone on mobile data names its network, as the sign-in's headers read it
        NetworkInfo network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "MOBILE");
        try {
            AppSession session = home();
            ViewPager pager = session.current().findViewById(R.id.academic_circle_container);
            pager.setCurrentItem(0);
            session.settle();
            // a post of a followed user shows only once signed in
            assertFalse(text(tab(session, FollowedTabFragment.class)).contains("心电图读图练习"));
            for (String command : new String[] {"click main_tab_mine", "click mine_course", "type sso_username dr_wang",
                    "type sso_password wang2018", "click sso_login", "click main_tab_home"}) {
                session.command(command);
            }
            session.settle();
            String follows = text(tab(session, FollowedTabFragment.class));
            assertTrue(follows, follows.contains("心电图读图练习"));
        } finally {
            UserManager.getInstance().logout();
        }
    }

    /** The recommend feed's footer ("点击加载更多") loads the next page after the last row. */
    @Test
    public void theRecommendFooterLoadsTheNextPage() {
        AppSession session = home();
        RecyclerView rows = tab(session, RecommendTabFragment.class).getView().findViewById(R.id.academic_circle_sub_rv);
        int shown = rows.getAdapter().getItemCount();
        rows.scrollToPosition(shown - 1);
        session.settle();
        TextView footer = rows.findViewById(R.id.academic_circle_footer);
        assertEquals("点击加载更多", footer.getText().toString());
        footer.performClick();
        session.settle();
        assertTrue(rows.getAdapter().getItemCount() > shown);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 2);
        session.settle();
        assertTrue(text(tab(session, RecommendTabFragment.class)).contains("高血压指南更新要点"));
    }

    /**
     * The write button: signed out it asks to sign in; a user whose audit has not passed gets the
     * audit notice; a physician whose audit passed (dr_wang's profile, loaded when the app starts
     * signed in) goes on to the video agreement that comes before the editor.
     */
    @Test
    public void theWriteButtonLetsOnlyAnAuditedUserPublish() {
        UserManager.getInstance().logout();
        AppSession session = home();
        session.command("click academic_circle_write");
        assertEquals(SSOLoginActivity.class, session.current().getClass());
        session.command("back");

        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        SSOAccountStore.getInstance(null).save(me);
        session.command("click academic_circle_write");
        assertTrue(session.shownText().contains(session.current().getString(R.string.audit_failure)));
        session.command("back");

        UserManager.getInstance().logout();
        me.username = "dr_wang";
        me.token = "t-2";
        SSOAccountStore.getInstance(null).save(me);
        try {
            session = home();
            session.command("click academic_circle_write");
            assertEquals(VideoAgreementActivity.class, session.current().getClass());
        } finally {
            UserManager.getInstance().logout();
        }
    }

    /**
     * A recommend row's vote: a choice counts on the server and the row shows the counts; tapping
     * the choice again offers to take it back; a vote that has ended meanwhile is refused.
     */
    @Test
    public void aRowsVoteCountsAChoiceTakesItBackAndRefusesAnEndedVote() {
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        SSOAccountStore.getInstance(null).save(me);
        try {
            AppSession session = home();
            JsonObject vote = server.store().find("posts", "id", 5002L).getAsJsonObject("vote");
            voteOptions(session).getChildAt(1).performClick();
            session.settle();
            assertEquals(7, voteNum(vote, 1));
            View chosen = voteOptions(session).getChildAt(1);
            assertEquals("7 ", ((TextView) chosen.findViewById(R.id.tv_vote_join_count)).getText().toString());

            chosen.performClick();
            session.settle();
            session.command("click 取消投票");
            session.settle();
            assertEquals(6, voteNum(vote, 1));

            vote.addProperty("endFlag", true);
            voteOptions(session).getChildAt(0).performClick();
            session.settle();
            assertEquals("投票已结束", ShadowToast.getTextOfLatestToast());
            assertEquals(3, voteNum(vote, 0));
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    /**
     * The recommend feed's card of users, signed in as dr_wang: the store's users but him and the one
     * he follows; one followed from the card leaves it when the card loads again (the next day's start).
     */
    @Test
    public void theUsersCardListsTheOthersAndFollowsOne() {
        SSOUserBean me = new SSOUserBean();
        me.username = "dr_wang";
        me.token = "t-2";
        SSOAccountStore.getInstance(null).save(me);
        try {
            AppSession session = home();
            RecyclerView users = usersCard(session);
            String shown = AppSession.allText(users);
            assertEquals(shown, 3, users.getAdapter().getItemCount());
            assertTrue(shown, shown.contains("李医生") && shown.contains("赵医生") && shown.contains("孙医生"));
            users.getChildAt(0).findViewById(R.id.recommend_user_follow_tv).performClick();
            session.settle();
            TextView follow = usersCard(session).getChildAt(0).findViewById(R.id.recommend_user_follow_tv);
            assertEquals(session.current().getString(R.string.already_followed), follow.getText().toString());

            // the card loads once a day
            RuntimeEnvironment.getApplication().getSharedPreferences("date_record", 0).edit().clear().commit();
            shown = AppSession.allText(usersCard(home()));
            assertFalse(shown, shown.contains("李医生"));
        } finally {
            UserManager.getInstance().logout();
        }
    }

    private static RecyclerView usersCard(AppSession session) {
        RecyclerView rows = tab(session, RecommendTabFragment.class).getView().findViewById(R.id.academic_circle_sub_rv);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            session.settle();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            View card = row == null ? null : row.itemView.findViewById(R.id.item_recommend_users_list_rv);
            if (card != null) {
                return (RecyclerView) card;
            }
        }
        throw new AssertionError("no card of users");
    }

    private static RecyclerView voteOptions(AppSession session) {
        RecyclerView rows = tab(session, RecommendTabFragment.class).getView().findViewById(R.id.academic_circle_sub_rv);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            session.settle();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            AcademicVoteView vote = row == null ? null : row.itemView.findViewById(R.id.academic_vote_v);
            if (vote != null && vote.getVisibility() == View.VISIBLE) {
                return vote.findViewById(R.id.rv_vote_options);
            }
        }
        throw new AssertionError("no vote row");
    }

    private static int voteNum(JsonObject vote, int option) {
        return vote.getAsJsonArray("items").get(option).getAsJsonObject().get("voteNum").getAsInt();
    }

    private static AppSession home() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.settle();
        // the home screen's event picture of the day is closed first
        session.command("click iv_close");
        return session;
    }

    /** a channel's page (the home feed's pager keeps them beside the feed, in the home screen) */
    private static Fragment tab(AppSession session, Class<?> type) {
        for (Fragment f : ((FragmentActivity) session.current()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Fragment tab) {
        return AppSession.allText(tab.getView());
    }
}
