/*
 * Reacts to the share panel. Choosing a platform runs the screen's daily task check and reports
 * the share for this post. A share channel choice is turned into a numeric channel code and sent
 * as an analytics event for the video detail page.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import analytics.PageEvent
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.idxyer.post.data.model.Post
import cn.sylatec.library.share.Platform
import java.util.HashMap

class PostSharePanelCallback(private val post: Post, private val activity: PostVideoActivity) : ShareDialog.ShareCallback {

    override fun onPlatformSelected(platform: Platform) {
        activity.checkDailyTask()
        ShareHelper.reportShare(platform, post.postId.toString())
    }

    override fun onShareChannel(moderatorType: Int, platform: Platform) {

        // 1微信好友2微信朋友圈3新浪微博4qq好友5qq空间

        var channelCode = 5 // Platform.QZONE
        // Every listed platform overwrites the initial 5, and any other platform gives 0; for
        // example SINAWEIBO sends channel "3".
        when (platform) {
            Platform.WECHAT -> {
                channelCode = 1
            }
            Platform.WECHATMOMENT -> {
                channelCode = 2
            }
            Platform.SINAWEIBO -> {
                channelCode = 3
            }
            Platform.QQ ->{
                channelCode = 4
            }
            Platform.QZONE -> {
                channelCode = 5
            }
            else -> channelCode = 0
        }
        val eventParams = HashMap<String, String>().apply {
            put("channel", channelCode.toString())
        }
        val presenter = activity.presenter
        // The object id comes from the presenter rather than the post; with no presenter, the safe
        // call yields null and toString sends the text "null".
        PageEvent.newBuilder("app_e_forum_share_channel", "app_p_video_detail").setObjId(presenter?.postId.toString()).setExt(eventParams).send()

    }


}
