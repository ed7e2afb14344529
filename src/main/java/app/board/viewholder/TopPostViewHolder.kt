/*
 * Binds a sticky-post row to its subject. The first row gets a 16 dp top padding and every other
 * row gets none, which also resets recycled rows. A tap opens the post detail and sends an
 * analytics event carrying the post id.
 */
package app.board.viewholder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.data.model.BoardPost
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity

import analytics.PageEvent
import app.util2.DensityUtils

class TopPostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindTopPost(post: BoardPost) {
        // layoutPosition is read at bind time, so the padding follows where the row sits when it
        // is bound.
        if (layoutPosition == 0) {
            itemView.findViewById<ConstraintLayout>(R.id.cl_layout).setPadding(0, DensityUtils.dpToPx(16f, itemView.context), 0, 0)
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.cl_layout).setPadding(0, 0, 0, 0)
        }

        itemView.findViewById<TextView>(R.id.board_post_top_title).text = post.subject
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PostDetailActivity.launch(itemView.context, post.id)
                PageEvent.newBuilder("app_e_sticky_posts", "app_p_bbs_board")
                        .setObjectId(post.id.toString())
                        .send()
            }
        })
    }
}
