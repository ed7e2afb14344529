/*
 * Removes the image URL from the share info when the target is WeChat Moments. The same object is
 * edited in place and returned, left untouched for other platforms.
 */
package cn.sylatec.idxyer.subject.biz.detail

import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.library.share.Platform

internal object ShareInfoFilter : ShareDialog.InfoFilter {
    override fun getInfo(platform: Platform?, info: ShareInfoBean): ShareInfoBean {
        if (Platform.WECHATMOMENT == platform) {
            info.setImageUrl(null)
        }
        return info
    }
}
