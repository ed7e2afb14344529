/*
 * Fills one row of a board's moderator list from the presenter's board info and wires up its two
 * taps. bindModerator reads the moderator at the given index, shows the avatar and nickname, picks
 * at most one identity badge, and styles the follow button from followStatus. Two small listener
 * classes hold on to that moderator. The avatar opens the user's profile, while the follow button
 * passes the moderator to the presenter's toggleFollow, so the row's look changes only when it is
 * bound again.
 */
package app.board.viewholder

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.util.gone
import app.util.loadCircle
import app.util.visible

import cn.sylatec.idxyer.board.biz.BoardDetailPresenter
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.data.model.ProfessionalUsers
import cn.sylatec.idxyer.user.biz.person.ProfileActivity

class ModeratorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The position must lie within boardInfo.moderators, since List.get throws for an out-of-range
     * index. A null boardInfo, a null list or a null entry makes the whole method do nothing, and
     * the views keep whatever they showed before.
     */
    fun bindModerator(presenter: BoardDetailPresenter, position: Int) {
        val boardInfo = presenter.boardInfo
        val moderator = boardInfo?.moderators?.get(position)
        if (moderator != null) {
            itemView.findViewById<ImageView>(R.id.moderator_avatar).loadCircle(moderator.avatar)
            itemView.findViewById<TextView>(R.id.tv_username).text = moderator.nickname
            // Badge checks run in a fixed priority and the first match wins: talent, then
            // professional, then level 5, 6 or 7. A moderator with talentStatus true and level 6
            // gets the talent icon, and one at level 4 with neither flag has the icon hidden. Each
            // branch that shows an icon calls visible() because a recycled row may have been left
            // gone.
            if (moderator.talentStatus) {
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).setImageResource(R.drawable.usericon_talent)
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).visible()
            } else if (moderator.professionalStatus) {
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).setImageResource(R.drawable.usericon_active)
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).visible()
            } else if (moderator.level == 5) {
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).setImageResource(R.drawable.usericon_v5)
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).visible()
            } else if (moderator.level == 6) {
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).setImageResource(R.drawable.usericon_v6)
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).visible()
            } else if (moderator.level == 7) {
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).setImageResource(R.drawable.usericon_v7)
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).visible()
            } else {
                itemView.findViewById<ImageView>(R.id.iv_identy_icon).gone()
            }

            // Both branches set the text colour, drawable, background and text, so a recycled row
            // never mixes the two states. The followed style clears the left drawable that the
            // unfollowed style puts there.
            if (moderator.followStatus) {
                itemView.findViewById<TextView>(R.id.tv_follow).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                itemView.findViewById<TextView>(R.id.tv_follow).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                itemView.findViewById<TextView>(R.id.tv_follow).setBackgroundResource(R.drawable.bg_f2f2f2_15)
                itemView.findViewById<TextView>(R.id.tv_follow).text = itemView.context.getString(R.string.already_followed)
            } else {
                itemView.findViewById<TextView>(R.id.tv_follow).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                itemView.findViewById<TextView>(R.id.tv_follow).text = itemView.context.getString(R.string.follow)
                itemView.findViewById<TextView>(R.id.tv_follow).setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                itemView.findViewById<TextView>(R.id.tv_follow).setBackgroundResource(R.drawable.bg_7c5dc7_15)
            }
            // New listeners replace any set by an earlier bind, so a recycled row always acts on
            // the moderator bound last.
            itemView.findViewById<ImageView>(R.id.moderator_avatar).setOnClickListener(ModeratorAvatarClickListener(moderator, this, presenter))
            itemView.findViewById<TextView>(R.id.tv_follow).setOnClickListener(ModeratorFollowClickListener(moderator, this, presenter))
        }
    }

    private class ModeratorAvatarClickListener(private val users: ProfessionalUsers,
                                               private val holder: ModeratorViewHolder,
                                               private val presenter: BoardDetailPresenter) : View.OnClickListener {

        override fun onClick(v: View) {
            ProfileActivity.startById(holder.itemView.context, users.userId)
        }
    }

    private class ModeratorFollowClickListener(private val users: ProfessionalUsers,
                                               private val holder: ModeratorViewHolder,
                                               private val presenter: BoardDetailPresenter) : View.OnClickListener {

        override fun onClick(v: View) {
            presenter.toggleFollow(users, 0)
        }
    }

}
