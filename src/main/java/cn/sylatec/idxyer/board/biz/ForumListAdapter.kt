/*
 * Lists the boards held by BoardPresenter2 as rows with avatar, title, follower count and a follow
 * button. Each bind reads the presenter's list by position, so count and rows follow that list's
 * current contents; row taps open the board, and button taps go back to the presenter's
 * toggleFollow.
 */
package cn.sylatec.idxyer.board.biz

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.image.NumberFormatter
import app.util.gone
import app.util.loadLabelRound
import app.util.setBackgroundRes
import app.util.setLeftDrawable
import app.util.setTextColorRes
import app.util.setTextRes
import app.util.visible
import cn.sylatec.idxyer.R

class ForumListAdapter(private val presenter: BoardPresenter2) :
    RecyclerView.Adapter<ForumListAdapter.ForumViewHolder>() {

    class ForumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int, presenter: BoardPresenter2) {
            val item = presenter.getBoards2()[position]
            itemView.findViewById<ImageView>(R.id.board_avatar)
                .loadLabelRound(item.boardAvatar, true)
            itemView.findViewById<TextView>(R.id.tv_board_title)
                .text = item.boardShortTitle
            val formatCompact: String =
                NumberFormatter.formatCompact(item.boardFollowers)
            // The follower count is shortened by NumberFormatter.formatCompact before the suffix
            // is added.
            itemView.findViewById<TextView>(R.id.tv_follow_count)
                .text = "$formatCompact 人关注"
            // Every attribute set in one branch is set in the other too (except the left drawable),
            // because recycled holders keep whatever the previous row left.
            if (item.boardFollowed) {
                // For followed boards the button is hidden with gone(), so the color, background
                // and text set here show only if it is made visible again.
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .setTextColorRes(R.color.color_999999)
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .gone()
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .setBackgroundRes(R.drawable.bg_f2f2f2_15)
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .setTextRes(R.string.already_followed)
            } else {
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .setTextColorRes(R.color.color_ffffff)
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .visible()
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .setLeftDrawable(R.drawable.add_icon)
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .setBackgroundRes(R.drawable.bg_7c5dc7_15)
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .setTextRes(R.string.follow)
            }
            // Both listeners are set anew on every bind so a recycled holder acts on its current
            // item; the position captured here is the bind-time index, and toggleFollow acts on
            // whichever board sits there when tapped.
            itemView.setOnClickListener(ForumItemClickListener(item, this, presenter, position))
            itemView.findViewById<TextView>(R.id.tv_follow)
                .setOnClickListener { presenter.toggleFollow(position) }
        }

        /**
         * Named companion that inflates item_forum_list; onCreateViewHolder uses it for every view
         * type.
         */
        companion object ForumViewHolderFactory {

            fun create(parent: ViewGroup): ForumViewHolder {
                return ForumViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_forum_list, parent, false)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumViewHolder {
        return ForumViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ForumViewHolder, position: Int) {
        holder.bind(position, presenter)
    }

    override fun getItemCount(): Int {
        // Read live from the presenter, so after a reload a notify call is enough and no new
        // adapter is needed.
        return presenter.getBoards2().size
    }
}
