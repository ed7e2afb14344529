/*
 * Receives the outcome of a video share and reports it to the user with a toast. Success also runs
 * the screen's daily task check and logs an analytics event carrying a channel code and the video
 * id. An error shows the platform's message or a generic failure text, and a cancel shows a cancel
 * text.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import analytics.PageEvent
import android.widget.Toast
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.VideoInfo
import cn.sylatec.library.share.Platform
import cn.sylatec.library.share.api.DxyShareListener
import cn.sylatec.library.share.entity.Error
import java.util.HashMap

class PostVideoShareListener(val post: VideoInfo, activity: PostVideoActivity, platform: Platform) : DxyShareListener {

    /**
     * Assigned once in init from the constructor argument; the screen is used for toasts, the
     * daily task check and the presenter lookup.
     */
    private val activity: PostVideoActivity

    init {
        this.activity = activity
    }

    override fun onComplete(platform: Platform) {
        activity.checkDailyTask()
        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show()
        // 1微信好友2微信朋友圈3新浪微博4qq好友5qq空间

        var channelCode = 5 // Platform.QZONE

        // Same mapping as the share panel: WECHAT gives 1 through QZONE 5, and any other platform
        // gives 0, replacing the initial 5.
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
            put("video_id",post.videoId.toString())
        }
        val presenter = activity.presenter
        // As in the panel, the object id is the presenter's postId, or the text "null" when there
        // is no presenter; video_id comes from the shared video.
        PageEvent.newBuilder("app_e_forum_share_channel", "app_p_video_detail").setObjId(presenter?.postId.toString()).setExt(eventParams).send()

    }

    override fun onError(platform: Platform, error: Error) {
        // Only a null message falls back to share_failed; an empty message is still shown as it
        // is.
        if (error.errorMessage != null) {
            Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCancel(platform: Platform) {
        Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show()
    }


}
