package cn.sylatec.idxyer.common.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.SensitiveImage;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;

/** The post's picture gallery, opened as the post page opens it (GalleryActivity.start*). */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private GalleryActivity open(Activity host) {
        Intent started = shadowOf(host).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** the indicator counts from one, at the picture tapped, and follows the pager */
    @Test
    public void picturesOpenAtTheOneTapped() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryActivity.startImageUrls(host, new String[]{"http://img.example/a.jpg", "http://img.example/b.jpg"}, 1);
        GalleryActivity gallery = open(host);
        TextView indicator = gallery.findViewById(R.id.gallery_page_indicate_image);
        assertEquals("2/2", indicator.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.gallery_view_page)).setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
    }

    /** a picture open to signed-in doctors only asks a visitor to sign in */
    @Test
    public void aDoctorsOnlyPictureAsksAVisitorToSignIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SensitiveImage> images = new ArrayList<>();
        images.add(new SensitiveImage(5L, "http://img.example/s.jpg", "51", "http://img.example/s-blur.jpg", ""));
        GalleryActivity.startSensitiveImages(host, images, 0, "42");
        GalleryActivity gallery = open(host);
        TextView tip = gallery.findViewById(R.id.iv_item_center_tip);
        TextView button = gallery.findViewById(R.id.iv_item_center_btn);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(gallery.getString(R.string.gallery_picture_doctor_available), tip.getText().toString());
        assertEquals(gallery.getString(R.string.go_login), button.getText().toString());
        button.performClick();
        assertEquals(SSOLoginActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }
}
