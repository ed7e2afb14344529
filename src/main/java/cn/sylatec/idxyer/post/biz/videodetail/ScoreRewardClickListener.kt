package cn.sylatec.idxyer.post.biz.videodetail

import android.content.DialogInterface
import android.widget.Spinner
import app.util2.ToastUtils2
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.Post

class ScoreRewardClickListener(private val post: Post, private val spScore: Spinner,private val activity: PostVideoActivity):DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Only reward money blocks score; the score-exchanged flag is not checked here.
        if (post.rewardMoney != 0) {
            ToastUtils2.showShort(activity, R.string.moderator_dingdang_score_fail)
            return
        }
        // The spinner item must parse as an integer.
        val score = this.spScore.selectedItem.toString().toInt()
        (activity.presenter as VideoDetailPresenter).rateModerator(post.postId,score)
    }
}
