package cn.sylatec.library.dxycore.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.library.dxycore.model.DxyUpdateBean;
import server.StandInServer;

/**
 * A new version: the dialog offers it; "ignore" keeps it from being offered again unless the user asks;
 * "later" leaves a notification whose tap starts the download service, which fetches the package and
 * asks the system to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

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
    public void laterDownloadsFromTheNotificationAndIgnoredVersionsStayQuiet() throws Exception {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        Application app = RuntimeEnvironment.getApplication();
        String url = server.url("rds.example") + "/files/idxyer/2/package.zip";
        DxyUpdateBean bean = new DxyUpdateBean("", "修复若干问题", 0L, "9.9.9", url, "", null, 0, 0);

        UpdateManager.Companion.showDialog(home, false, bean);
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ignored = ShadowDialog.getLatestDialog();
        UpdateManager.Companion.showDialog(home, false, bean);
        assertSame(ignored, ShadowDialog.getLatestDialog());

        // the user's own check offers it all the same
        UpdateManager.Companion.showDialog(home, true, bean);
        shownDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification later = shadowOf(manager).getAllNotifications().get(0);
        later.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(url, start.getStringExtra("default_url"));

        Robolectric.buildIntentService(DownloadService.class, start).create().handleIntent();
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(30);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getCacheDir(), install.getData().getLastPathSegment());
        assertTrue(apk.length() > 0);
    }

    private static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }
}
