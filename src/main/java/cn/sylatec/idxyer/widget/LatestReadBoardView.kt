/*
 * Binds one tile of the latest-read boards row from a ForumDetail: a title, a rounded icon, a
 * status line and a click handler. A boardId of -1 marks a more-boards tile whose click calls
 * onForumMoreClick. Every other board shows its avatar and update count and reports clicks through
 * BoardClickListener. The layout is inflated once into this FrameLayout, and the child views are
 * looked up again on each bind.
 */
package cn.sylatec.idxyer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util.loadRound
import app.util.setTextOrEmpty
import app.util.setTextRes
import app.util2.SpanBuilder
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners
import cn.sylatec.idxyer.post.data.model.ForumDetail

class LatestReadBoardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
): FrameLayout(context , attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_discovery_last_read_boards_item , this , true)
    }

    fun bindBoard(board : ForumDetail?, listener: DiscoveryListeners.ForumListener?, position: Int) {
        // A null board changes nothing, so the text, image and click listener from any earlier
        // bind stay in place.
        if (board != null) {
            if (board.boardId == -1) {
                findViewById<TextView>(R.id.item_discovery_last_read_boards_item_title_tv).setTextOrEmpty(board.boardShortTitle)
                findViewById<ImageView>(R.id.item_discovery_last_read_boards_item_iv).loadRound(resources.getDrawable(R.drawable.icon_discovery_more_boards), 2 , false)
                findViewById<TextView>(R.id.item_discovery_last_read_boards_item_tv).setTextRes(R.string.discovery_latest_board_more)
                setOnClickListener {
                    listener?.onForumMoreClick()
                    Unit
                }
            } else {
                findViewById<TextView>(R.id.item_discovery_last_read_boards_item_title_tv).setTextOrEmpty(board.boardShortTitle)
                findViewById<ImageView>(R.id.item_discovery_last_read_boards_item_iv).loadRound(board.boardAvatar, 2 , false)
                val num = board.updateNum
                setUpdateStatus(num , findViewById(R.id.item_discovery_last_read_boards_item_tv))

                setOnClickListener(BoardClickListener(board , this , board ,listener , position))
            }
        }
    }

    /**
     * The branches check 0, then above 99, then -1. For example, 0 shows the no-update text, 150
     * shows 99+ and 42 shows 42, with each number styled with color_f89d4a before the update
     * label, while -1 shows the checked-update text. Any other negative value falls to the last
     * branch and is shown as it is.
     */
    private fun setUpdateStatus(count : Int , view : TextView) {
        if (count == 0) {
            // no update
            SpanBuilder.from(resources.getText(R.string.discovery_latest_board_no_update))
                    .color(resources.getColor(R.color.color_999999))
                    .into(view)
        } else if (count > 99) {
            SpanBuilder.from("99+")
                    .color(resources.getColor(R.color.color_f89d4a))
                    .append(resources.getText(R.string.discovery_latest_board_update))
                    .color(resources.getColor(R.color.color_999999))
                    .into(view)
        } else if (count == -1) {
            // check update
            SpanBuilder.from(resources.getText(R.string.discovery_latest_board_checked_update))
                    .color(resources.getColor(R.color.color_999999))
                    .into(view)
        } else {
            SpanBuilder.from(count.toString())
                    .color(resources.getColor(R.color.color_f89d4a))
                    .append(resources.getText(R.string.discovery_latest_board_update))
                    .color(resources.getColor(R.color.color_999999))
                    .into(view)
        }
    }

}
