package cn.sylatec.library.share.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.R;
import cn.sylatec.library.share.ShareConfig;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.api.ShareParams;
import cn.sylatec.library.share.entity.Error;
import cn.sylatec.library.share.entity.ShareItem;

/** The share panel lists the configured platforms in their order; a pick shares and closes the panel. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    @Test
    public void listsThePlatformsAndSharesThePickedOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareManager.init(activity, new ShareConfig().setWxId("wx-test").setQqId("qq-test"));
        ShareParams params = new ShareParams(3);
        params.setTitle("title");
        params.setText("desc");
        params.setUrl("https://www.medsite.example/p/3");
        params.setImagePath(java.io.File.createTempFile("thumb", ".png").getPath());
        final List<String> ends = new ArrayList<>();
        ShareDialogFragment panel = ShareDialogFragment.getInstance(params);
        panel.setDXYListener(new DxyShareListener() {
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
        });
        panel.show(activity.getSupportFragmentManager(), "share");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = panel.getDialog().findViewById(R.id.share_dialog_grid_view);
        assertEquals(5, grid.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(((ShareItem) grid.getAdapter().getItem(i)).getName());
        }
        assertEquals("[微信好友, 朋友圈, " + activity.getString(R.string.sinaweibo) + ", "
                + activity.getString(R.string.qq) + ", " + activity.getString(R.string.qzone) + "]", names.toString());

        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[WECHAT " + activity.getString(R.string.wechat_not_install) + "]", ends.toString());
        assertFalse(panel.isAdded());
    }
}
