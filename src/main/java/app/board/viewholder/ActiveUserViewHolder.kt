package app.board.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.loadCircle
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.biz.BoardDetailPresenter
import cn.sylatec.idxyer.user.biz.person.ProfileActivity

/**
 * One talent or professional user of a board's active users, with a follow button.
 */
class ActiveUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindUser(presenter: BoardDetailPresenter, position: Int, isTalentList: Boolean) {
        val boardInfo = presenter.boardInfo ?: return
        val user = (if (isTalentList) boardInfo.talentUsers else boardInfo.professionalUsers)?.getOrNull(position) ?: return
        itemView.findViewById<ImageView>(R.id.active_user_avatar_iv).loadCircle(user.avatar)
        itemView.findViewById<TextView>(R.id.active_user_name_tv).text = user.nickname
        itemView.findViewById<TextView>(R.id.active_user_desc_tv).text = user.description
        val follow = itemView.findViewById<TextView>(R.id.active_user_follow_tv)
        follow.setText(if (user.followStatus) R.string.already_followed else R.string.follow)
        follow.setOnClickListener { presenter.toggleFollow(user, position) }
        itemView.setOnClickListener { ProfileActivity.startById(itemView.context, user.userId) }
    }
}
