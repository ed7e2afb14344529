/*
 * Shares by putting the URL from ShareParams on the system clipboard instead of going through
 * DXYShare, then reports the outcome to the listener.
 */
package cn.sylatec.library.share.api.copy;

import android.content.ClipData;
import android.content.ClipboardManager;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.api.IShare;
import cn.sylatec.library.share.api.ShareParams;

/**
 * 复制链接
 */

@Deprecated
public class CopyUrl extends IShare {

    public CopyUrl(ShareParams params) {
        this.params = params;
        this.platform = Platform.COPYURL;
    }

    @Override
    public void share() {
        // Any exception in these steps is turned into onError with a null error, so the listener
        // must be set before share() is called.
        try {
            ClipboardManager cmb = (ClipboardManager) ShareManager.context.getSystemService("clipboard");
            ClipData clip = ClipData.newPlainText("分享的链接", params.getUrl());
            cmb.setPrimaryClip(clip);
            mListener.onComplete(Platform.COPYURL);
        } catch (Exception e) {
            mListener.onError(Platform.COPYURL, null);
        }
    }
}
