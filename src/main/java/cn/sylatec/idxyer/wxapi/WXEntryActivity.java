/*
 * Handles WeChat SDK callbacks on top of the SSO entry activity and decides where each one leads.
 * A request to show a message launches MainActivity with the message's extension info, and every
 * other request just finishes. Share responses go to ShareManager, and mini-program launch
 * responses reopen MainActivity. All other responses fall through to the SSO base.
 */
package cn.sylatec.idxyer.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.sso.v2.wxapi.SSOWXEntryActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WXEntryActivity extends SSOWXEntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // The base sees every request first. This method then finishes the activity for each
        // request type, either directly or through launchMainWithMessage.
        super.onReq(req);
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleMessage(((ShowMessageFromWX.Req) req).message);
                break;
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share results are handed to ShareManager. Any response type not matched by the two
        // branches here is left to the SSO base in the final branch.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            ShareManager.handleWXResp(resp);
            finish();
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // 以下为小程序的跳转
            Intent intent = new Intent(this, MainActivity.class);
            // Opens MainActivity with ACTION_VIEW and no extras, then closes this activity.
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            finish();
        } else {
            super.onResp(resp);
        }
    }

    /**
     * 处理微信传来的消息
     *
     * @param message 微信抛过来的透传参数
     */
    public void handleMessage(WXMediaMessage message) {
        launchMainWithMessage(message);
    }

    /**
     * 处理消息，带入MainActivity
     *
     * @param message 微信抛过来的透传参数
     */
    private void launchMainWithMessage(WXMediaMessage message) {
        Intent intent = new Intent(this, MainActivity.class);

        // A null message, or one whose media object is not a WXAppExtendObject, still launches
        // MainActivity, just without the exInfo extra.
        if (message != null) {
            if (message.mediaObject != null && (message.mediaObject instanceof WXAppExtendObject)) {
                WXAppExtendObject appInfo = (WXAppExtendObject) message.mediaObject;
                intent.putExtra("exInfo", appInfo.extInfo);
            }
        }
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
        finish();
    }
}
