/*
 * Shares to WeChat Favorites. The constructor fixes the platform to WECHAT_FAVORITE and keeps the
 * given ShareParams, and share() checks that WeChat is installed before dispatching on the params
 * type to the BaseShare text, image or URL routine.
 */
package cn.sylatec.library.share.api.wx;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.R;
import cn.sylatec.library.share.api.ShareAPI;
import cn.sylatec.library.share.api.ShareParams;
import cn.sylatec.library.share.entity.Error;

/**
 * 微信收藏
 *
 */
public class FavoriteShare extends BaseShare {

    public FavoriteShare(ShareParams params) {
        super(Platform.WECHAT_FAVORITE);
        this.mParams = params;
    }

    @Override
    public void share() {
        // A missing WeChat app is reported as error code 2, against WECHAT_FAVORITE directly.
        if (!mApi.isWXAppInstalled()) {
            Error error = new Error(
                    2,
                    ShareAPI.newInstance().getContext().getString(R.string.wechat_not_install), "");
            mListener.onError(Platform.WECHAT_FAVORITE, error);
            return;
        }
        // Type 1 is text, 2 is image and 3 is URL. Any other value does nothing and calls no
        // listener.
        switch (mParams.getType()) {
            case 1:
                this.shareText();
                break;
            case 2:
                this.shareImage();
                break;
            case 3:
                this.shareURL();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean checkArgs() {
        // No arguments are checked here, and the result is false for every input.
        return false;
    }

}
