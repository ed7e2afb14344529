package cn.sylatec.idxyer.common.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.idxyer.R;

/** The older picture screens: a pager over several pictures, and one picture alone. */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {

    @Test
    public void picturesPageFromTheOneAskedFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureViewsActivity.class)
                .putExtra("imgs", new String[]{"https://images.example/a.snap.jpg", "https://images.example/b.jpg"})
                .putExtra("position", 1);
        PictureViewsActivity pictures = Robolectric.buildActivity(PictureViewsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView indicator = pictures.findViewById(R.id.view_pictures_current_page);
        ViewPager pager = pictures.findViewById(R.id.viewpager);
        assertEquals("(2/2)", indicator.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals("(1/2)", indicator.getText().toString());
    }

    @Test
    public void aPictureThatCannotBeFetchedIsReported() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureViewActivity.class)
                .putExtra("imageUrl", "https://no-such-host.invalid/p.jpg");
        PictureViewActivity picture = Robolectric.buildActivity(PictureViewActivity.class, intent).setup().get();
        View spinner = picture.findViewById(R.id.loading);
        for (int i = 0; i < 250 && spinner.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(picture.getString(R.string.picture_get_error), ShadowToast.getTextOfLatestToast());
    }
}
