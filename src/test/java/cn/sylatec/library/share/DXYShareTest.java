package cn.sylatec.library.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.api.sina.DXYSinaActivity;
import cn.sylatec.library.share.entity.Error;

/**
 * A share goes to its platform and ends in its listener: WeChat, QQ and Weibo (through its share
 * screen) answer that their app is absent, a link is copied; QQ takes no text alone.
 */
@RunWith(RobolectricTestRunner.class)
public class DXYShareTest {
    private final List<String> ends = new ArrayList<>();
    private Activity activity;

    private final DxyShareListener listener = new DxyShareListener() {
        @Override
        public void onComplete(Platform platform) {
            ends.add(platform + " done");
        }

        @Override
        public void onError(Platform platform, Error error) {
            ends.add(platform + " " + error.errorMessage);
        }

        @Override
        public void onCancel(Platform platform) {
            ends.add(platform + " cancelled");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.init(activity, new ShareConfig().setWxId("wx-test").setQqId("qq-test").setWeiboId("wb-test"));
    }

    @Test
    public void eachPlatformEndsInTheListener() {
        new DXYShare(activity).setPlatform(Platform.WECHAT).setDxyShareListener(listener)
                .shareWebPageHttp("title", "desc", "https://www.medsite.example/p/1", null);
        new DXYShare(activity).setPlatform(Platform.QQ).setDxyShareListener(listener)
                .shareWebPageHttp("title", "desc", "https://www.medsite.example/p/1", null);
        new DXYShare(activity).setPlatform(Platform.QZONE).setDxyShareListener(listener)
                .shareText("text alone");
        new DXYShare(activity).setPlatform(Platform.COPYURL).setDxyShareListener(listener)
                .shareWebPageHttp("title", "desc", "https://www.medsite.example/p/2", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, ends.size());
        assertEquals("WECHAT " + activity.getString(R.string.wechat_not_install), ends.get(0));
        assertEquals("QQ QQ client is not installed", ends.get(1));
        assertEquals("QZONE 暂不支持该分享方式", ends.get(2));
        assertEquals("COPYURL done", ends.get(3));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.medsite.example/p/2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        new DXYShare(activity).setPlatform(Platform.SINAWEIBO).setDxyShareListener(listener)
                .shareWebPageHttp("title", "desc", "https://www.medsite.example/p/3", null);
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        DXYSinaActivity screen = Robolectric.buildActivity(DXYSinaActivity.class, weibo).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SINAWEIBO 分享失败", ends.get(4));
        assertTrue(screen.isFinishing());
    }
}
