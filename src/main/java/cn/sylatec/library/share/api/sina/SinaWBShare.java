/*
 * Binds the given parameters to Platform.SINAWEIBO, so the inherited share() sends them through
 * DXYShare according to content type.
 */
package cn.sylatec.library.share.api.sina;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.IShare;
import cn.sylatec.library.share.api.ShareParams;

/**
 * 新浪微博分享
 */

@Deprecated
public class SinaWBShare extends IShare {

    public SinaWBShare(ShareParams params) {
        this.params = params;
        this.platform = Platform.SINAWEIBO;
    }

}
