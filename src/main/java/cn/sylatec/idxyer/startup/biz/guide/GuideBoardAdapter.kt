/*
 * Shows the boards of the currently selected section, with an extra "全部" (all) row at position 0
 * followed by presenter.getBoards(). Selection lives in the presenter's section map under the
 * selected section id, and the marker -1 records that every board is chosen. A tap changes that
 * set, keeps the -1 marker consistent, tells the presenter to refresh the boards and open the
 * selected topic, and then sets the progress state from whether any section has a selection.
 */
package cn.sylatec.idxyer.startup.biz.guide

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.item_guide_board.view.*

class GuideBoardAdapter(private val presenter: GuidePresenter) : RecyclerView.Adapter<GuideBoardAdapter.GuideBoardViewHolder>() {

    override fun onBindViewHolder(holder: GuideBoardViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideBoardViewHolder {
        return GuideBoardViewHolder.create(presenter, parent)
    }

    override fun getItemCount(): Int {
        // An empty board list shows no rows at all, not even the all row; otherwise there is one
        // extra row, so 3 boards give 4 items.
        return if (presenter.getBoards().size == 0) 0 else (presenter.getBoards().size + 1)
    }

    class GuideBoardViewHolder(val presenter: GuidePresenter, itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object Factory {
            /**
             * The marker for "all"; GuideActivity filters it out before committing, and
             * GuideCategoryAdapter leaves it out of the count.
             */
            private val allBoardId = -1

            fun create(presenter: GuidePresenter, parent: ViewGroup): GuideBoardViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_guide_board, parent, false)
                return GuideBoardViewHolder(presenter, itemView)
            }
        }

        fun bind(position: Int) {
            // Row 0 is the all row, and row n stands for board n-1.
            if (position == 0) {
                itemView.tv_guide_board_title.text = "全部"
                updateSelectionStyle(itemView, allBoardId)
            } else {
                itemView.tv_guide_board_title.text = presenter.getBoards().get(position - 1).name
                updateSelectionStyle(itemView, presenter.getBoards().get(position - 1).boardId)
            }

            itemView.setOnClickListener {
                // If the selected section has no entry in the map, the selection stays the same,
                // but openSelectedTopic and the progress update still run.
                presenter.getSectionBoards()[presenter.getSelectedSectionId()]?.let {
                    // Deselecting a board also removes -1; selecting a board adds -1 once every
                    // board of the section is in the set.
                    if (position != 0) {
                        if (it.contains(presenter.getBoards().get(position - 1).boardId)) {
                            it.remove(presenter.getBoards().get(position - 1).boardId)
                            if (it.contains(allBoardId)) {
                                it.remove(allBoardId)
                            }
                        } else {
                            it.add(presenter.getBoards().get(position - 1).boardId)
                            if (areAllBoardsSelected()) {
                                it.add(allBoardId)
                            }
                        }
                        presenter.updateBoards()
                    } else {
                        // The all row works as a toggle: if -1 is present, the whole set is
                        // cleared, including boards picked one by one; otherwise every board id
                        // and -1 are added.
                        if (it.contains(allBoardId)) {
                            it.clear()
                        } else {
                            presenter.getBoards().forEach { board ->
                                it.add(board.boardId)
                            }
                            it.add(allBoardId)
                        }
                        presenter.updateBoards()
                    }
                }
                presenter.openSelectedTopic()

                // Hides first, then calls showProgress once for each section with a non-empty
                // selection, so it stays hidden only when nothing is selected anywhere.
                presenter.hideProgress()
                for (entry in presenter.getSectionBoards().entries) {
                    if (!entry.value.isEmpty()) {
                        presenter.showProgress()
                    }
                }
            }
        }

        /**
         * The style is set only when the selected section has an entry in the map; otherwise the
         * view keeps whatever style it already had.
         */
        private fun updateSelectionStyle(itemView: View, boardId: Int) {
            presenter.getSectionBoards()[presenter.getSelectedSectionId()]?.let {
                if (it.contains(boardId)) {
                    itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.guide_btn_bg01_selected)
                    itemView.iv_guide_board_select.setImageResource(R.drawable.guide_select_selected)
                    itemView.tv_guide_board_title.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                } else {
                    itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.guide_btn_bg01_normal)
                    itemView.iv_guide_board_select.setImageResource(R.drawable.guide_select_normal)
                    itemView.tv_guide_board_title.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_333333))
                }
            }
        }

        /**
         * Returns true for an empty board list, and also when the selected section has no entry,
         * since the null from ?.contains is not false.
         */
        private fun areAllBoardsSelected(): Boolean {
            for (it in presenter.getBoards()) {
                if (presenter.getSectionBoards()[presenter.getSelectedSectionId()]?.contains(it.boardId) == false) {
                    return false
                }
            }
            return true
        }
    }
}
