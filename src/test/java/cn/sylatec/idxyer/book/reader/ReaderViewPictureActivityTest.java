package cn.sylatec.idxyer.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.idxyer.R;

/**
 * A picture tapped in the reader opens full screen: the full-size file stands for its "_small"
 * thumbnail, and an address that is no book picture shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderViewPictureActivityTest {

    private static ImageView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderViewPictureActivity.class)
                .setData(Uri.parse(url));
        return Robolectric.buildActivity(ReaderViewPictureActivity.class, intent).setup().get()
                .findViewById(R.id.image);
    }

    @Test
    public void showsTheFullSizePicture() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.epub.images");
        dir.mkdirs();
        File full = new File(dir, "OEBPS_fig1.png");
        try (FileOutputStream out = new FileOutputStream(full)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageView photo = open("imagefile://" + new File(dir, "OEBPS_fig1_small.png").getPath());
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        assertNull(open("http://images.example/" + full.getName()).getDrawable());
    }
}
