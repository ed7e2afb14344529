package cn.sylatec.idxyer.common.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.common.InfoActivity;

/** 扫一扫: a code read from the camera's frames opens its link; text is shown; a frame without a code does nothing */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private static final int SIZE = 240;
    private Camera camera;

    @Before
    public void setUp() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        app.router.RouteConfig.register();
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
    }

    @Test
    public void aLinkOpensAndTextIsShown() throws Exception {
        ScanActivity page = Robolectric.buildActivity(ScanActivity.class).setup().get();
        page.onPreviewFrame(new byte[SIZE * SIZE * 3 / 2], camera);
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        page.onPreviewFrame(frame("https://www.medsite.example/news/12"), camera);
        assertTrue(page.isFinishing());
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.medsite.example/news/12", opened.getStringExtra(InfoActivity.KEY_URL));

        ScanActivity second = Robolectric.buildActivity(ScanActivity.class).setup().get();
        second.onPreviewFrame(frame("table 12"), camera);
        assertEquals("table 12", ShadowToast.getTextOfLatestToast());
    }

    /** an NV21 frame whose luminance shows the code */
    private static byte[] frame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                frame[y * SIZE + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
