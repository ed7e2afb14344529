/*
 * Creates a new IWXAPI from WXAPIFactory on every getWXAPi call, bound to the ShareManager context
 * and the id from ShareManager.CONFIG.
 */
package cn.sylatec.library.share.api;

import cn.sylatec.library.share.ShareManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@Deprecated
public class ShareAPI {

    public static ShareAPI newInstance() {
        return new ShareAPI();
    }

    public IWXAPI getWXAPi() {
        String wxId = ShareManager.CONFIG.getWxId();
        return WXAPIFactory.createWXAPI(ShareManager.getInstance().context, wxId);
    }

}
