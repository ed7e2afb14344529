/*
 * Inflates a discovery row that holds four board views and fills them from the first four forums
 * of the given list. Each board gets the same nullable listener and this holder's layout position.
 */
package discovery.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners
import cn.sylatec.idxyer.post.data.model.ForumDetail
import kotlinx.android.synthetic.main.item_discovery_last_read_boards.view.*

class LastReadBoardsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Creator {
        fun create(parent: ViewGroup): LastReadBoardsViewHolder {
            // The view is inflated with attachToRoot false, because the RecyclerView attaches it
            // to the parent itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_last_read_boards, parent, false)
            return LastReadBoardsViewHolder(view)
        }
    }

    fun bind(forumList: MutableList<ForumDetail>, listener: DiscoveryListeners.ForumListener?) {
        // Four board views are filled, so four forums are needed
        if (forumList.isEmpty() || forumList.size < 4) {
            // With three or fewer forums nothing is bound, so a recycled row keeps the boards from
            // its previous bind.
            return
        }
        with(itemView) {
            // layoutPosition is read when bind runs, so every board is given the same row
            // position.
            discovery_last_read_board_1.bindBoard(forumList[0], listener, layoutPosition)
            discovery_last_read_board_2.bindBoard(forumList[1], listener, layoutPosition)
            discovery_last_read_board_3.bindBoard(forumList[2], listener, layoutPosition)
            discovery_last_read_board_4.bindBoard(forumList[3], listener, layoutPosition)
        }
    }
}
