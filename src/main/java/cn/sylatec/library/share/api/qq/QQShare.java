/*
 * Binds the given parameters to Platform.QQ; the inherited share() then sends them through
 * DXYShare by content type.
 */
package cn.sylatec.library.share.api.qq;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.IShare;
import cn.sylatec.library.share.api.ShareParams;

/**
 * QQ
 */

@Deprecated
public class QQShare extends IShare {

    public QQShare(ShareParams params) {
        this.params = params;
        this.platform = Platform.QQ;
    }
}
