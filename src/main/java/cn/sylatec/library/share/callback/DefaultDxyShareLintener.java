/*
 * Default share callbacks that turn each outcome into a user message through
 * CommentUtils.showMessage. Completion, error and cancel each pick a localized string by platform.
 * COPYURL uses the copy-specific success, failure and cancel strings, and every other platform,
 * including the default branch, uses the share strings. Errors append a space and the error's
 * errorMessage, except for COPYURL, which shows only its failure string.
 */
package cn.sylatec.library.share.callback;

import android.content.Context;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.R;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.api.ShareAPI;
import cn.sylatec.library.share.entity.Error;
import cn.sylatec.library.share.utils.CommentUtils;

/**
 * 默认的回调类
 *
 */
public class DefaultDxyShareLintener implements DxyShareListener {

    /**
     * Taken from ShareAPI once, at construction, and used for every string lookup in the three
     * callbacks.
     */
    private Context mContext;

    public DefaultDxyShareLintener() {
        mContext = ShareAPI.newInstance().getContext();
    }

    @Override
    public void onComplete(Platform platForm) {
        // Only COPYURL differs here, showing the copy-success string. Every listed platform and
        // the default branch show the share-success string.
        switch (platForm) {
            case QQ:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_success));
                break;
            case SINAWEIBO:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_success));
                break;
            case QZONE:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_success));
                break;
            case WECHAT:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_success));
                break;
            case WECHATMOMENT:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_success));
                break;
            case WECHAT_FAVORITE:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_success));
                break;
            case COPYURL:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_copy_success));
                break;
            default:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_success));
                break;
        }
    }

    @Override
    public void onError(Platform platForm, Error error) {
        // For example, when BaseShare.shareURL has no URL on WECHAT it reports errorMessage
        // "缺少URL", which is shown as the share-failed string, a space, then "缺少URL". For COPYURL
        // the errorMessage is not shown at all.
        switch (platForm) {
            case QQ:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_failed) + " "
                        + error.errorMessage);
                break;
            case SINAWEIBO:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_failed) + " "
                        + error.errorMessage);
                break;
            case QZONE:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_failed) + " "
                        + error.errorMessage);
                break;
            case WECHAT:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_failed) + " "
                        + error.errorMessage);
                break;
            case WECHATMOMENT:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_failed) + " "
                        + error.errorMessage);
                break;
            case WECHAT_FAVORITE:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_failed) + " "
                        + error.errorMessage);
                break;
            case COPYURL:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_copy_failed));
                break;
            default:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_failed) + " "
                        + error.errorMessage);
                break;
        }
    }

    @Override
    public void onCancel(Platform platForm) {
        // As with completion, only COPYURL gets its own cancel string, and all other platforms
        // share one.
        switch (platForm) {
            case QQ:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_cancel));
                break;
            case SINAWEIBO:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_cancel));
                break;
            case QZONE:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_cancel));
                break;
            case WECHAT:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_cancel));
                break;
            case WECHATMOMENT:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_cancel));
                break;
            case WECHAT_FAVORITE:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_cancel));
                break;
            case COPYURL:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_copy_cancel));
                break;
            default:
                CommentUtils.showMessage(mContext.getString(R.string.dxy_share_cancel));
                break;
        }
    }

}
