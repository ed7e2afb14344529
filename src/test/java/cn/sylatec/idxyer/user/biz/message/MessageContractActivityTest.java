package cn.sylatec.idxyer.user.biz.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * Writing a private message: the contact picker (which nothing in the current screens starts)
 * lists the users the signed-in user follows (from the stand-in server, then the device's table);
 * typing a name searches users; picking one opens the chat with that user.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageContractActivityTest {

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
        return new AppSession(System.out, new File("target/shots"));
    }

    @Test
    public void picksAFollowingOrASearchedUser() {
        AppSession session = signedIn();
        Activity home = session.launch();
        home.startActivity(new Intent(home, MessageContractActivity.class));
        session.settle();
        assertEquals(MessageContractActivity.class, session.current().getClass());
        // me_doctor follows dr_li only
        assertTrue(session.shownText(), session.shownText().contains("李医生"));
        assertTrue(session.shownText(), !session.shownText().contains("王医生"));

        session.command("type message_contract_select_user_et dr_zhao");
        session.settle();
        assertTrue(session.shownText(), session.shownText().contains("赵医生（内分泌）"));
        tap(session.find("赵医生（内分泌）"));
        session.settle();
        Activity chat = session.current();
        assertEquals(PrivateChatActivity.class, chat.getClass());
        // the chat is with the user's profile, so the stand-in server finds their messages
        assertEquals("dr_zhao", chat.getIntent().getStringExtra("username"));
        assertEquals(9003L, chat.getIntent().getLongExtra("id", 0));
    }

    /** a tap on the footer under the search results opens nothing and keeps the picker */
    @Test
    public void aTapOnTheResultsFooterKeepsThePicker() {
        AppSession session = signedIn();
        Activity home = session.launch();
        home.startActivity(new Intent(home, MessageContractActivity.class));
        session.settle();
        session.command("type message_contract_select_user_et dr_zhao");
        session.settle();
        RecyclerView results = (RecyclerView) session.find("search_person_recycler_view");
        tap(results.getChildAt(results.getChildCount() - 1));
        session.settle();
        assertEquals(MessageContractActivity.class, session.current().getClass());
    }

    /** a caller that asks to choose (key_choose_type other than 0) gets the picked user's name back, no chat */
    @Test
    public void returnsThePickedUserWhenAskedToChoose() {
        AppSession session = signedIn();
        Activity home = session.launch();
        home.startActivity(new Intent(home, MessageContractActivity.class).putExtra("key_choose_type", 1));
        session.settle();
        Activity picker = session.current();
        session.command("click 李医生");
        session.settle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("dr_li", shadowOf(picker).getResultIntent().getStringExtra("user_name"));
    }

    /** a follow made elsewhere comes in through the follow sync: the next list shows the new user */
    @Test
    public void syncsFollowsMadeSinceTheListWasStored() {
        AppSession session = signedIn();
        Activity home = session.launch();
        home.startActivity(new Intent(home, MessageContractActivity.class));
        session.settle();
        assertTrue(session.shownText(), !session.shownText().contains("孙医生"));

        try {
            followSunAndReopenTheList(session);
            assertTrue(session.shownText(), session.shownText().contains("孙医生"));
            assertTrue(session.shownText(), session.shownText().contains("李医生"));
        } finally {
            server.store().remove("userFollows", "followingId", 9004);
        }
    }

    /** a follow of a user with no nickname comes in through the follow sync: stored under "#" and listed */
    @Test
    public void syncsAFollowOfAUserWithNoNickname() {
        AppSession session = signedIn();
        Activity home = session.launch();
        home.startActivity(new Intent(home, MessageContractActivity.class));
        session.settle();
        JsonObject sun = server.store().find("userProfiles", "userId", 9004L);
        sun.addProperty("nickname", "");
        try {
            followSunAndReopenTheList(session);
            // dr_sun's row shows his section under the "#" header
            assertTrue(session.shownText(), session.shownText().contains("儿科"));
            assertTrue(session.shownText(), session.shownText().contains("李医生"));
        } finally {
            server.store().remove("userFollows", "followingId", 9004);
            sun.addProperty("nickname", "孙医生");
        }
    }

    /** dr_sun's follow is made elsewhere; the list is left and opened twice, so the sync has stored it */
    private void followSunAndReopenTheList(AppSession session) {
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", 1);
        follow.addProperty("followingId", 9004);
        follow.addProperty("time", System.currentTimeMillis());
        server.store().insert("userFollows", follow);
        for (int open = 0; open < 2; open++) {
            session.command("back");
            session.settle();
            session.current().startActivity(new Intent(session.current(), MessageContractActivity.class));
            session.settle();
        }
    }

    /** a finger's tap on a result row: the list reads its rows' taps from touch events */
    private static void tap(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView list = (RecyclerView) view.getParent();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
