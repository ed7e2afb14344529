/*
 * Handles the confirm press of a moderator Dingdang dialog. A post that already carries reward
 * money, or whose type has exchanged score, gets a failure toast. Otherwise the number chosen in
 * the spinner goes to the presenter's setModeratorProperty with the post id.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import android.content.DialogInterface
import android.widget.Spinner
import app.util2.ToastUtils2
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.Post

class DingdangRewardClickListener(private val post: Post, private val spDingdang: Spinner, private val activity: PostVideoActivity, val items: Array<String>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A null type or null scoreExchanged counts as 1, so such a post is refused too.
        if (post.rewardMoney != 0 || (post.type?.scoreExchanged?:1) != 0) {
            ToastUtils2.showShort(activity, R.string.moderator_dingdang_score_fail)
            return
        }
        // toInt throws NumberFormatException if the selected entry is not a plain integer.
        val sel = this.spDingdang.selectedItem.toString().toInt()
        (activity.presenter as VideoDetailPresenter).setModeratorProperty(post.postId,sel)
    }
}
