/*
 * Dispatches one share request to DXYShare according to the content type held in ShareParams. Each
 * subclass fills params and platform in its constructor, the caller sets the listener with
 * setDxyShareListener, and then calls share(). That call builds a fresh DXYShare on the
 * ShareManager context every time.
 */
package cn.sylatec.library.share.api;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.share.DXYShare;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.ShareManager;

/**
 * 分享对应的各个平台的实现，每一个平台类都有不同
 * 主要包括分享需要的参数、以及分享回调接口
 */

@Deprecated
public abstract class IShare {
    /**
     * Set by subclass constructors; when it is null, share() does nothing.
     */
    protected ShareParams params;
    protected Platform platform;
    protected DxyShareListener mListener;

    public void share() {
        if (params != null) {
            Context context = ShareManager.getInstance().context;
            String title = params.getTitle();
            String desc = params.getText();
            String imagePath = params.getImagePath();
            String imageUrl = params.getImageUrl();
            String url = params.getUrl();
            // Type 1 sends only the text, 2 an image, and 3 a web page; any other value shares
            // nothing and never calls the listener.
            switch (params.getType()) {
                case 1:
                    new DXYShare(context).setPlatform(platform).setDxyShareListener(mListener).shareText(desc);
                    break;
                case 2:
                    // A remote image URL takes precedence over a local path; with both empty
                    // nothing is shared and the listener gets no callback.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        new DXYShare(context).setPlatform(platform).setDxyShareListener(mListener).shareImageHttp(imageUrl);
                    } else if (!TextUtils.isEmpty(imagePath)) {
                        new DXYShare(context).setPlatform(platform).setDxyShareListener(mListener).shareImageLocal(imagePath);
                    }
                    break;
                case 3:
                    // 进行分享网页类型的操作
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // The same URL-over-path choice applies to the page thumbnail, and the
                        // text doubles as the page description.
                        new DXYShare(context).setPlatform(platform).setDxyShareListener(mListener).shareWebPageHttp(title, desc, url, imageUrl);
                    } else if (!TextUtils.isEmpty(imagePath)) {
                        new DXYShare(context).setPlatform(platform).setDxyShareListener(mListener).shareWebPageLocal(title, desc, url, imagePath);
                    }
                    break;
            }
        }
    }

    public void setDxyShareListener(DxyShareListener mListener) {
        this.mListener = mListener;
    }
}
