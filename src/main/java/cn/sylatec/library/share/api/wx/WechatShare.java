/*
 * Binds the given parameters to Platform.WECHAT, so the inherited share() sends them through
 * DXYShare according to content type.
 */
package cn.sylatec.library.share.api.wx;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.IShare;
import cn.sylatec.library.share.api.ShareParams;

/**
 * 微信
 */
@Deprecated
public class WechatShare extends IShare {

    public WechatShare(ShareParams params) {
        this.params = params;
        this.platform = Platform.WECHAT;
    }
}
