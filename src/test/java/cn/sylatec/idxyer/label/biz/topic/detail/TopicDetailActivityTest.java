package cn.sylatec.idxyer.label.biz.topic.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.biz.academic.videolist.VideoTabFragment;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import router.Router;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * A topic's page as a link opens it (nativejump/topic, as the post links UrlJumper rewrites): the
 * topic and its hot posts from the stand-in server; follow and unfollow change the count; a post
 * opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static AppSession signedIn() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        return session;
    }

    /** a closed topic (createPostStatus 0) takes no posts: no publish button; an open one shows it */
    @Test
    public void publishButtonFollowsTheTopicsStatus() {
        AppSession session = signedIn();
        assertTrue(Router.getInstance().build(session.current(), "app-scheme://nativejump/topic?id=302").navigate());
        session.settle();
        assertEquals(View.GONE, session.current().findViewById(R.id.item_edit_post_fb).getVisibility());

        assertTrue(Router.getInstance().build(session.current(), "app-scheme://nativejump/topic?id=301").navigate());
        session.settle();
        assertEquals(View.VISIBLE, session.current().findViewById(R.id.item_edit_post_fb).getVisibility());
    }

    /** The home feed's video channel shows the topic's banner above its categories; the banner opens the topic. */
    @Test
    public void showsTheTopicFollowsItAndOpensAPost() {
        AppSession session = signedIn();
        ((ViewPager) session.current().findViewById(R.id.academic_circle_container)).setCurrentItem(2);
        session.settle();
        for (Fragment tab : ((FragmentActivity) session.current()).getSupportFragmentManager().getFragments()) {
            if (tab instanceof VideoTabFragment) {
                ((RecyclerView) tab.getView().findViewById(R.id.academic_circle_sub_rv)).scrollToPosition(0);
            }
        }
        session.settle();
        session.command("click 高血压管理");

        Activity topic = session.current();
        assertEquals(TopicDetailActivity.class, topic.getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("高血压管理"));
        // the hot tab lists the topic's posts most read first
        assertTrue(shown, shown.indexOf("心电图读图练习") < shown.indexOf("房颤抗凝的时机"));
        assertTrue(shown, !shown.contains("头痛的鉴别诊断"));

        TextView follow = topic.findViewById(R.id.item_follow_tv);
        TextView counts = topic.findViewById(R.id.tv_topic_fllow);
        assertTrue(counts.getText().toString(), counts.getText().toString().contains("120 关注"));
        follow.performClick();
        session.settle();
        assertEquals(topic.getString(R.string.already_followed), follow.getText().toString());
        assertEquals(1, server.store().where("topicFollows", "channelId", 301).size());
        follow.performClick();
        session.settle();
        assertEquals(topic.getString(R.string.follow), follow.getText().toString());
        assertEquals(0, server.store().where("topicFollows", "channelId", 301).size());

        session.command("click 心电图读图练习");
        session.settle();
        assertEquals(PostDetailActivity.class, session.current().getClass());
        assertEquals(5005L, session.current().getIntent().getLongExtra("key_post_id", 0));
    }
}
