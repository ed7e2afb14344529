package cn.sylatec.idxyer.post.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.download.DocumentDownloader;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.R;
import server.StandInServer;

/**
 * A search result opens a literature or a document the way the search screens do
 * (DocumentDetailActivity.launch); the screen shows the entry the stand-in server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheLiteratureOrTheDocumentWithItsStatus() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        DocumentDetailActivity.launch(home, 31000002, (short) 2, "stroke");
        session.settle();
        DocumentDetailActivity literature = (DocumentDetailActivity) session.current();
        assertEquals("Statins after stroke",
                ((TextView) literature.findViewById(R.id.document_detail_title)).getText().toString());
        assertEquals(View.GONE, literature.findViewById(R.id.document_detail_download).getVisibility());

        new File(DocumentDownloader.DOWNLOAD_PATH, "501.pdf").delete();
        DocumentDetailActivity.launch(literature, 501, (short) 1, null);
        session.settle();
        DocumentDetailActivity document = (DocumentDetailActivity) session.current();
        assertEquals("高血压诊疗指南",
                ((TextView) document.findViewById(R.id.document_detail_title)).getText().toString());
        assertTrue(session.shownText().contains("未下载"));
    }

    /** a document whose file is already in the download folder shows as downloaded and is not fetched again */
    @Test
    public void aDocumentOnTheDeviceShowsDownloaded() throws Exception {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        File file = new File(DocumentDownloader.DOWNLOAD_PATH, "501.pdf");
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        assertTrue(file.exists() || file.createNewFile());

        try {
            DocumentDetailActivity.launch(home, 501, (short) 1, null);
            session.settle();
            assertTrue(session.shownText().contains("已下载"));
            session.command("click document_detail_download");
            assertEquals("已下载", ShadowToast.getTextOfLatestToast());
            assertTrue(session.current().findViewById(R.id.document_detail_download).isEnabled());
        } finally {
            file.delete();
        }
    }
}
