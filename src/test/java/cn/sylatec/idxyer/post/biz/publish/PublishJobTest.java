package cn.sylatec.idxyer.post.biz.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.pickmedia.PickerActivity;
import cn.sylatec.idxyer.post.biz.academic.recommend.RecommendTabFragment;
import account.UserManager;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * An audited user writes a post from the home screen's write button (the video agreement first,
 * then the publish panel): the editor page (a hybrid page the device's WebView runs) is played by
 * the test through the page's bridge, the words are checked by the server, a board is picked from
 * the server's list and the post lands on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {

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
    public void aNewPostIsCheckedGivenABoardAndPublished() throws Exception {
        AppSession session = fromTheWriteButton("publish_post_tv");
        PublishActivity publish = (PublishActivity) session.current();
        ShadowWebView page = shadowOf((WebView) publish.findViewById(R.id.post_publish_editor));
        // the nickname tip shows on the first visits
        session.command("click dialog_change_nickname_tv");
        // the page tells the editor its content is complete, then "next" reads the body for the check
        publish.getPublishPresenter().mJsBridge.invoke("editorComplete", "{\"isComplete\":true}", 0);
        session.settle();
        // no title and no body: refused before anything is sent
        session.command("click post_publish_top_guide");
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"body\":{\"title\":\"\",\"content\":\"\"}}");
        session.settle();
        assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());

        String body = "{\"body\":{\"title\":\"胸痛一例\",\"content\":\"<p>患者男，58岁</p>\"}}";
        session.command("click post_publish_top_guide");
        session.settle();
        assertTrue(page.getLastEvaluatedJavascript().contains("getBody"));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(body);
        session.settle();

        // no sensitive word: the board list of the server follows; the first board is picked
        assertTrue(session.shownText().contains("心血管"));
        session.command("click 心血管");
        session.command("click post_publish_top_guide");
        session.settle();
        ShadowToast.reset();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(body);
        // the server's answer comes back on the main thread (the screen then moves on to the post)
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        JsonObject post = server.store().find("posts", "title", "胸痛一例");
        assertNotNull(post);
        assertEquals(101L, post.get("boardId").getAsLong());
        assertEquals(9001L, post.get("userId").getAsLong()); // dr_wang, who is signed in
        assertEquals("<p>患者男，58岁</p>", post.get("body").getAsString());
        assertEquals(publish.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
        // then the new post opens, as the server gives it back; back home it leads the recommend feed
        session.settle();
        assertTrue(session.describe(), session.shownText().contains("胸痛一例"));
        session.command("back");
        // the user pulls the recommend feed down to refresh it
        for (Fragment tab : ((FragmentActivity) session.current()).getSupportFragmentManager().getFragments()) {
            if (tab instanceof RecommendTabFragment) {
                ((RecommendTabFragment) tab).onRefresh();
                session.settle();
                String feed = text(tab.getView(), new StringBuilder()).toString();
                // the first row is the new post
                assertTrue(feed, feed.trim().startsWith("胸痛一例\n"));
                return;
            }
        }
        throw new AssertionError("no recommend feed");
    }

    private static StringBuilder text(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return text;
    }

    /** the editor's @ button: a user name typed finds the user on the server; the pick goes back to the editor */
    @Test
    public void aMentionedUserIsFoundByName() {
        AppSession session = signedInSession();
        Activity home = session.current();
        home.startActivity(new Intent(home, PublishActivity.class).putExtra("key_type", 1).putExtra("key_source", 10));
        session.settle();
        session.command("click dialog_change_nickname_tv");
        // the page reports the cursor in the body, which enables the tool bar
        ((PublishActivity) session.current()).getPublishPresenter().mJsBridge
                .invoke("focusOnEditor", "{\"cursor\":\"content\"}", 0);
        session.settle();
        session.command("click post_publish_call");
        session.settle();
        CallUserActivity call = (CallUserActivity) session.current();
        session.command("type et_call_input dr_zhao");
        session.settle();
        session.command("click 赵医生（内分泌）");
        assertEquals("赵医生（内分泌）", shadowOf(call).getResultIntent().getStringExtra("key_username"));
    }

    /**
     * The panel's video entry: the picker lists the device's videos (its media store), the chosen one
     * goes to the editor, whose upload service sends it with the server's signature to the upload host.
     */
    @Test
    public void aVideoPickedFromThePanelIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
                MediaStore.MediaColumns.DURATION});
        for (String name : new String[]{"ward.mp4", "echo.mp4"}) {
            File file = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
            videos.addRow(new Object[]{name.hashCode(), file.getPath(), name, 1, "video/mp4", 2048, 640, 360, 0.0, 0.0, 15000});
        }
        MediaStoreOf.rows = videos;
        Robolectric.setupContentProvider(MediaStoreOf.class, MediaStore.AUTHORITY);

        AppSession session = fromTheWriteButton("publish_video_tv");
        PickerActivity picker = (PickerActivity) session.current();
        RecyclerView grid = picker.findViewById(R.id.image_grid);
        // the camera tile, then the two videos
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        session.settle();
        assertEquals(picker.getString(R.string.user_number, 1),
                ((TextView) picker.findViewById(R.id.image_used)).getText().toString());
        // on mobile data the picker asks first
        session.command("click image_used");
        session.command("click android:id/button1");
        session.settle();

        // the editor page, once drawn, takes the video, and the service uploads it
        ((PublishActivity) session.current()).getPublishPresenter().mJsBridge.invoke("renderFinish", "{}", 0);
        for (int i = 0; i < 250 && server.store().all("uploadedVideos").isEmpty(); i++) {
            session.settle();
        }
        assertEquals(2048L, server.store().all("uploadedVideos").get(0).get("size").getAsLong());
    }

    /** the editor's picture button: two pictures picked from the device's gallery go up to the image host */
    @Test
    public void twoPicturesPickedInTheEditorAreUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID});
        for (String name : new String[]{"ecg.jpg", "xray.jpg"}) {
            File file = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1024]);
            }
            images.addRow(new Object[]{"Camera", 1024, 640, 480, file.getPath(), name.hashCode()});
        }
        MediaStoreOf.rows = images;
        Robolectric.setupContentProvider(MediaStoreOf.class, MediaStore.AUTHORITY);

        AppSession session = fromTheWriteButton("publish_post_tv");
        PublishActivity publish = (PublishActivity) session.current();
        session.command("click dialog_change_nickname_tv");
        publish.getPublishPresenter().mJsBridge.invoke("focusOnEditor", "{\"cursor\":\"content\"}", 0);
        session.settle();
        session.command("click post_publish_image");
        session.settle();
        RecyclerView grid = session.current().findViewById(R.id.image_grid);
        // the camera tile, then the two pictures
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        session.settle();
        session.command("click image_used");
        for (int i = 0; i < 250 && server.store().all("uploadedImages").size() < 2; i++) {
            session.settle();
        }
        assertEquals(2, server.store().all("uploadedImages").size());
        assertTrue(shadowOf((WebView) publish.findViewById(R.id.post_publish_editor)).getLastEvaluatedJavascript()
                .contains("uploadPicture"));
    }

    /** the device's media store, holding the pictures or videos a test puts in it */
    public static class MediaStoreOf extends ContentProvider {
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** the audited user taps the home screen's write button, agrees to the video terms and picks an entry of the panel */
    private static AppSession fromTheWriteButton(String entry) {
        UserManager.getInstance().logout();
        SSOUserBean me = new SSOUserBean();
        me.username = "dr_wang";
        me.token = "t-2";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = signedInSession(false);
        session.command("click iv_close");
        session.command("click academic_circle_write");
        assertEquals(VideoAgreementActivity.class, session.current().getClass());
        session.command("click video_agreement_agree");
        session.settle();
        session.command("click " + entry);
        session.settle();
        return session;
    }

    private static AppSession signedInSession() {
        return signedInSession(true);
    }

    private static AppSession signedInSession(boolean asMe) {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        if (asMe) {
            SSOUserBean me = new SSOUserBean();
            me.username = "me_doctor";
            me.token = "t-1";
            me.nickname = "我";
            SSOAccountStore.getInstance(null).save(me);
        }
        // the system binds the editor to its upload service
        Application app = RuntimeEnvironment.getApplication();
        PublishVideoService service = Robolectric.buildService(PublishVideoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PublishVideoService.class),
                service.onBind(new Intent(app, PublishVideoService.class)));
        return session;
    }
}
