/*
 * Dispatches a choice from the post action list dialog by matching the chosen label text against
 * fixed labels. It then calls the matching screen method or presenter action. The reply case also
 * records an analytics event carrying the post id, and the manage case opens a further operations
 * dialog backed by the screen's presenter. A label that matches none of the cases does nothing.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import analytics.PageEvent
import android.content.DialogInterface
import app.util2.FragmentUtils
import cn.sylatec.idxyer.post.biz.detail.DetailOperateListener
import cn.sylatec.idxyer.post.biz.detail.dialog.DetailMoreOperatingDialog
import cn.sylatec.idxyer.post.data.model.PostInfo

class PostActionClickListener(val items: Array<String>, val postId: Long, val activity: PostVideoActivity, val postType: Int, val post: PostInfo) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which indexes items, so items must be the same array the dialog was built from; an index
        // outside it throws.
        when (items[which]) {
            "编辑" -> {

                activity.editPost(postId)

            }
            "打赏" -> {
                activity.rewardPost(postId)
            }
            "删除" -> {
                (activity.presenter as VideoDetailPresenter).deletePost(postId)
            }
            "回复" -> {
                activity.quotePost(postId)

                PageEvent.newBuilder("app_e_forum_reply_comment", "app_p_video_detail")
                        .setObjId(postId.toString()).send()
            }
            "举报" -> {
                activity.showReportDialog(postId)
            }
            "管理" -> {
                PageEvent.newBuilder("app_e_forum_more_operations", "app_p_forum_detail").send()

                val dialog = DetailMoreOperatingDialog.newInstance(postId, 18)
                // The cast throws ClassCastException unless the screen's presenter implements
                // DetailOperateListener.
                dialog.setPresenter(activity.presenter as DetailOperateListener<*>)
                FragmentUtils.showDialogSafely(activity.supportFragmentManager, dialog, "DetailMoreOperatorDialog")
            }
        }

    }
}
