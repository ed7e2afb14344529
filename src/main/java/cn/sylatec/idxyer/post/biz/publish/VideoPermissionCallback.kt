/*
 * Runs once the video permission is granted. It closes the fragment's level panel, asks the
 * presenter how many videos may still be added, and then either shows a limit message or opens
 * PickerActivity for a result. It also logs the function-7 write event.
 */
package cn.sylatec.idxyer.post.biz.publish

import analytics.CountlyEvents
import android.content.Intent
import cn.sylatec.idxyer.component.pickmedia.PickerActivity
import com.yanzhenjie.permission.Action
import message.MessageUtils

class VideoPermissionCallback(private val fragment: PublishEditFragment):Action<String>{
    override fun onAction(permission: String) {
          requestVideoPick(permission)
    }

    fun requestVideoPick(permission: String) {
        fragment.hideLevelPanel()
        // A count of 0 or less shows the one-video message, which is skipped if the fragment has
        // no context; otherwise the count, for example 1, goes to the picker under
        // key_post_video_count.
        fragment.mPresenter.queryVideoCount {
            if (it <= 0) {
                fragment.context?.let { context -> MessageUtils.show(context, "暂时只能插入一个视频！") }
            } else {
                val intent = Intent(fragment.activity, PickerActivity::class.java)
                intent.putExtra("key_post_video_count", it)
                fragment.startActivityForResult(intent, PublishEditFragment.REQUEST_CODE_GETVIDEO_FROM_GALLERY)
            }
        }
        // The event is sent whatever the count turns out to be; postMode 1 also sets source as rm,
        // and objName is "topic" unless channelId is -1.
        if (fragment.mPresenter.postMode == 1) {
            CountlyEvents.appPageEventBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                    .setRm(fragment.mPresenter.source)
                    .setObjName(if (fragment.mPresenter.channelId == -1) "" else "topic")
                    .setExt(mapOf("function" to 7))
                    .send()
        } else {
            CountlyEvents.appPageEventBuilder("app_e_feed_write_func", PublishActivity.getPageName())
                    .setObjName(if (fragment.mPresenter.channelId == -1) "" else "topic")
                    .setExt(mapOf("function" to 7)).send()
        }
    }
}
