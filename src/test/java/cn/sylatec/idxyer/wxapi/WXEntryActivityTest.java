package cn.sylatec.idxyer.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.idxyer.board.biz.BoardDetailActivity;
import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.library.share.DXYShare;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.ShareConfig;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.entity.Error;

/** WeChat's callback screen: a share's answer ends in the share's listener, an app message opens the home screen, which opens its link. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void shareAnswersReachTheListenerAndMessagesOpenTheHome() {
        final List<String> ends = new ArrayList<>();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.init(from, new ShareConfig().setWxId("wx-test"));
        new DXYShare(from).setPlatform(Platform.WECHATMOMENT).setDxyShareListener(new DxyShareListener() {
            @Override
            public void onComplete(Platform platform) {
                ends.add(platform + " done");
            }

            @Override
            public void onError(Platform platform, Error error) {
            }

            @Override
            public void onCancel(Platform platform) {
                ends.add(platform + " cancelled");
            }
        }).shareText("text");

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(answer);
        assertEquals("[WECHATMOMENT cancelled]", ends.toString());
        assertTrue(entry.isFinishing());

        WXEntryActivity message = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXAppExtendObject app = new WXAppExtendObject();
        app.extInfo = "app-scheme://nativejump/board?id=101";
        ShowMessageFromWX.Req request = new ShowMessageFromWX.Req();
        request.message = new WXMediaMessage(app);
        message.onReq(request);
        Intent home = shadowOf(message).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("app-scheme://nativejump/board?id=101", home.getStringExtra("exInfo"));
        assertTrue(message.isFinishing());
        // the home screen opens the message's link
        Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent board = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoardDetailActivity.class.getName(), board.getComponent().getClassName());
    }
}
