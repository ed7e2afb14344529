package cn.sylatec.idxyer.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.FileOutputStream;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.book.http.service.IdxyerBookService;
import cn.sylatec.idxyer.book.model.DownloadBookResponse;
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse;
import download.BookDownloadHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import server.StandInServer;

/**
 * A free book from the server opens in the reader with its contents, and a chapter tapped there
 * moves the reader to it; a paid book is not handed out as a free one.
 */
@RunWith(RobolectricTestRunner.class)
public class TOCFragmentTest {

    /** the screen the contents sit in (BookMarkActivity's tabs) */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void freeBookOpensWithItsContents() throws Exception {
        StandInServer server = StandInServer.start();
        IdxyerBookService books = new Retrofit.Builder().baseUrl(server.url("bbsapi.medsite.example") + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(IdxyerBookService.class);

        assertFalse(books.downloadFreeBook("1002").execute().body().success);
        IdxyerBaseResponse<DownloadBookResponse> free = books.downloadFreeBook("1001").execute().body();
        assertTrue(free.success);

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File download = new File(dir, "1001.download");
        try (FileOutputStream out = new FileOutputStream(download)) {
            out.write(new OkHttpClient().newCall(new Request.Builder().url(free.results.item.url).build())
                    .execute().body().bytes());
        }
        File book = new File(dir, "1001.epub");
        assertTrue(BookDownloadHelper.startDownload(free.results.item.uid, "mc", download.getPath(), book.getPath()));
        FBReaderApp reader = new FBReaderApp();
        assertTrue(reader.openBook(book.getPath()));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TOCFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView contents = host.findViewById(R.id.expandable_listview);
        assertEquals(3, contents.getExpandableListAdapter().getGroupCount());
        TOCTree second = (TOCTree) contents.getExpandableListAdapter().getGroup(1);
        assertEquals("第二章 节律", second.getText());

        contents.performItemClick(contents.getChildAt(1), 1, 1);
        assertEquals(second.getReference().ParagraphIndex, reader.BookTextView.getParagraphIndex());
        assertTrue(host.isFinishing());
    }
}
