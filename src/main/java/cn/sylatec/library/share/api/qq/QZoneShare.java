/*
 * Binds the given parameters to Platform.QZONE, so the inherited share() sends them through
 * DXYShare according to content type.
 */
package cn.sylatec.library.share.api.qq;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.IShare;
import cn.sylatec.library.share.api.ShareParams;

/**
 * QZone分享
 */
@Deprecated
public class QZoneShare extends IShare {

    public QZoneShare(ShareParams params) {
        this.params = params;
        this.platform = Platform.QZONE;

    }
}
