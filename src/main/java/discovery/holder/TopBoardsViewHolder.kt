/*
 * Shows a horizontal strip of shortcut items inside a nested RecyclerView. bind sets a horizontal
 * layout manager and a new ShortCutAdapter each time it runs. Each item shows a drawable taken
 * from boardAvatar and its short title. The "new" badge depends only on the item's position, and a
 * click reports that position to the nullable ShortcutListener.
 */
package discovery.holder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners
import cn.sylatec.idxyer.discovery.data.model.DiscoveryPageBean
import kotlinx.android.synthetic.main.item_discovery_top_boards.view.*
import kotlinx.android.synthetic.main.item_discovery_top_boards_item.view.*

class TopBoardsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Creator {
        fun create(parent: ViewGroup): TopBoardsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_top_boards, parent, false)
            return TopBoardsViewHolder(view)
        }
    }

    fun bind(shortCutList: MutableList<DiscoveryPageBean.ShortCut>, listener: DiscoveryListeners.ShortcutListener?) {
        itemView.discovery_top_board_rv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter keeps a reference to the passed list rather than a copy.
        itemView.discovery_top_board_rv.adapter = ShortCutAdapter(shortCutList, listener)
    }

    inner class ShortCutAdapter(private val shortCuts: MutableList<DiscoveryPageBean.ShortCut>,
            val listener: DiscoveryListeners.ShortcutListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortCutViewHolder = inflateItem(parent, viewType)

        /**
         * Only ShortCutViewHolder is created, so the cast cannot fail within this adapter.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindItem(holder as ShortCutViewHolder, position)

        private fun inflateItem(parent: ViewGroup, viewType: Int): ShortCutViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_top_boards_item, parent, false)
            return ShortCutViewHolder(view)
        }

        private fun bindItem(vh: ShortCutViewHolder, position: Int) {
            // The adapter position is passed along, so the badge and the click are tied to the
            // index, not to the shortcut's content.
            vh.bind(shortCuts[position], position)
        }

        override fun getItemCount(): Int = shortCuts.size

        inner class ShortCutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bind(shortCut: DiscoveryPageBean.ShortCut, position: Int) {
                with(itemView) {
                    // boardAvatar is used directly as a drawable resource id.
                    discovery_top_board_item_iv.setImageResource(shortCut.boardAvatar)
                    discovery_top_board_item_tv.setTextOrEmpty(shortCut.boardShortTitle)
                    // Only the second shortcut shows the "new" badge
                    if (position == 1) {
                        discovery_top_board_item_new_iv.visible()
                    } else {
                        // Hiding the badge explicitly clears a badge left over when a recycled
                        // view from position 1 is rebound elsewhere.
                        discovery_top_board_item_new_iv.gone()
                    }

                    setOnClickListener {
                        // The position is captured at bind time, so tapping the third item calls
                        // onShortcutClick(2).
                        listener?.onShortcutClick(position)
                    }
                }
            }
        }

    }

}
