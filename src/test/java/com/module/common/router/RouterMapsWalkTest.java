package com.module.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.widget.RadioButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest;
import cn.sylatec.idxyer.post.biz.publish.PublishVideoService;
import cn.sylatec.sso.v2.model.SSOUserBean;
import router.Router;
import routing.UrlRouter;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * Every link of the loaded route tables (Home, OpenClass, Book), opened from the home screen through
 * the app's own router by a signed-in user, opens the screen its row names.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterMapsWalkTest {

    /** each route once, with parameters naming items the stand-in server keeps */
    private static final String[] LINKS = {
            "nativejump/auth?url=https%3A%2F%2Fauth.test%2F&type=1",
            "nativejump/web?url=https%3A%2F%2Fpage.test%2Fa&showShare=true",
            "nativejump/pushSetting?from=link",
            "nativejump/home?tab=1",
            "nativejump/classhome",
            "nativejump/explore",
            "threads?threadId=5001",
            "wxhelper?id=3001",
            "wxpub?id=3002",
            "nativejump/cmsnews?id=3001",
            "nativejump/postVideo?id=5003",
            "post",
            "nativejump/specialsubject?id=201",
            "nativejump/allspecialsubject",
            "nativejump/message?tabAt=1",
            "nativejump/talentList",
            "nativejump/talentRights",
            "nativejump/myTalent",
            "user?id=9001&username=dr_wang",
            "nativejump/myGrade",
            "nativejump/mygrade",
            "nativejump/taskcenter",
            "nativejump/shop?url=https%3A%2F%2Fshop.test%2F",
            "nativejump/label?id=301",
            "nativejump/topic?id=301",
            "nativejump/board?id=101",
            "nativejump/search?key=%E9%AB%98%E8%A1%80%E5%8E%8B",
            "nativejump/mainsearch",
            "nativejump/casepostlist",
            "nativejump/uptodate?title=t&id=utd-101",
            "nativejump/setting?nick_name=me",
            "nativejump/gallery",
            "nativejump/videoStudy?courseId=101",
            "nativejump/videoDetail?id=101",
            "nativejump/audioClazz?id=20111",
            "nativejump/audioPlay",
            "nativejump/audioCourse?id=201",
            "nativejump/literatureCourse?id=301",
            "nativejump/literatureClazz?id=30111",
            "nativejump/literatureList?id=301",
            "nativejump/videoCache",
            "nativejump/userCoupon",
            "nativejump/mineCourse",
            "nativejump/clazzPersonal",
            "nativejump/groupDetail?groupRecordId=11",
            "nativejump/videoOrder",
            "nativejump/examPurchaseComplete?orderCode=o1&orderType=1",
            "nativejump/purchaseComplete?orderCode=o1&orderType=1",
            "nativejump/courseList?title=t&type=1",
            "nativejump/welfareList",
            "nativejump/bookDetail?id=1002",
            "nativejump/booklist?tabIndex=1",
            "nativejump/purchasedbooklist",
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void everyLinkOpensItsScreen() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        SSOAccountStore.getInstance(null).save(me);
        Activity home = session.current();
        // the system binds the screens to their services
        Application app = RuntimeEnvironment.getApplication();
        AudioScreensTest.bindableService();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PublishVideoService.class),
                Robolectric.buildService(PublishVideoService.class).create().get().onBind(null));

        List<String> wrong = new ArrayList<>();
        for (String link : LINKS) {
            String url = "app-scheme://" + link;
            String screen;
            try {
                Router.getInstance().build(home, url).navigate();
                session.settle();
                // the home links bring the one home screen (singleTask) to the front
                screen = session.current().getClass().getName();
            } catch (RuntimeException e) {
                screen = e.toString();
            }
            String text = session.shownText();
            System.out.println(link + " -> " + screen + " | "
                    + text.substring(0, Math.min(120, text.length())).replace('\n', ' '));
            if (!screen.equals(UrlRouter.find(url).getTargetClass().getName())) {
                wrong.add(link + " -> " + screen);
            }
            while (session.current() != home && session.current() != null) {
                session.current().finish();
                session.settle();
            }
        }
        assertEquals("[]", wrong.toString());

        // the home screen's aliases pick their tab, with the scheme or without (the task centre's link)
        Router.getInstance().build(home, "nativejump/classhome").navigate();
        session.settle();
        assertTrue(((RadioButton) home.findViewById(R.id.main_tab_class)).isChecked());
        Router.getInstance().build(home, "app-scheme://nativejump/explore").navigate();
        session.settle();
        assertTrue(((RadioButton) home.findViewById(R.id.main_tab_explore)).isChecked());
    }
}
