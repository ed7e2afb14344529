/*
 * Binds the given parameters to Platform.WECHATMOMENT, so the inherited share() sends them through
 * DXYShare according to content type.
 */
package cn.sylatec.library.share.api.wx;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.IShare;
import cn.sylatec.library.share.api.ShareParams;

/**
 * 朋友圈
 */

@Deprecated
public class MomentsShare extends IShare {

    public MomentsShare(ShareParams params) {
        this.params = params;
        this.platform = Platform.WECHATMOMENT;
    }
}
