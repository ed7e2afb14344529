/*
 * Binds a follow-feed row that pairs a user header, set up through initUserHolder, with a board
 * title and a follow-count line.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

class FollowUserBoardViewHolder(itemView: View) : AcademicItemViewHolder(itemView) {

    private val followUserText: TextView
    private val boardTitleText: TextView
    private val boardFollowText: TextView

    init {
        initUserHolder(itemView)
        followUserText = itemView.findViewById(R.id.item_follow_user_follow_tv)
        boardTitleText = itemView.findViewById(R.id.item_follow_board_title_tv)
        boardFollowText = itemView.findViewById(R.id.item_follow_board_discuss_follow_tv)
    }

    /**
     * super.bindItem runs even when the item is null, so the early return only skips this class's
     * own text setup.
     */
    override fun bindItem(item: AcademicItemBeanUpdate?) {
        super.bindItem(item)
        item ?: return
        boardTitleText.text = "demo 示例频道|你关心的医疗资源"
        boardFollowText.text = "62 内容·11.1 万人关注"
    }

    companion object {
        /**
         * Inflates item_follow_user_board without attaching it to the parent, and leaves adding it
         * to the list to the RecyclerView.
         */
        fun create(viewGroup: ViewGroup): FollowUserBoardViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_user_board, viewGroup, false)
            return FollowUserBoardViewHolder(itemView)
        }
    }
}
