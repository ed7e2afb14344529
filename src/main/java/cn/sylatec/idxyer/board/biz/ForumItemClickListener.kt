/*
 * Handles a tap on one forum row: it logs a board-click event tagged with the presenter's current
 * tabName, then opens that board's detail screen from the row's context.
 */
package cn.sylatec.idxyer.board.biz

import analytics.PageEvent
import android.view.View
import cn.sylatec.idxyer.post.data.model.ForumDetail

class ForumItemClickListener(
    private val item: ForumDetail,
    private val holder: ForumListAdapter.ForumViewHolder,
    private val presenter: BoardPresenter2,
    private val position: Int
) : View.OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        PageEvent.newBuilder("app_e_bbs_board_click", "app_p_explore")
            .setTarget(item.boardId.toString())
            .params(mapOf(Pair("tab_name", presenter.tabName)))
            .track()
        BoardDetailActivity.LAUNCHER.startFromContext(holder.itemView.context, item.boardId)

    }
}
