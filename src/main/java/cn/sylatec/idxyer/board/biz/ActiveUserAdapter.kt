/*
 * Supplies a RecyclerView with one row per active user of the board held by BoardDetailPresenter,
 * taken from either talentUsers or professionalUsers as isTalentList chooses; each row is bound by
 * handing the presenter and the position to the holder.
 */
package cn.sylatec.idxyer.board.biz

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import app.board.viewholder.ActiveUserViewHolder
import cn.sylatec.idxyer.R

class ActiveUserAdapter(private val mPresenter: BoardDetailPresenter, private val isTalentList: Boolean) : RecyclerView.Adapter<ActiveUserViewHolder>() {

    override fun getItemCount(): Int {
        // Zero rows until the presenter has a boardInfo, and also when the chosen list is null.
        val boardInfo = mPresenter.boardInfo ?: return 0
        val size = if (isTalentList) {
            boardInfo.talentUsers?.size
        } else {
            boardInfo.professionalUsers?.size
        }
        return size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveUserViewHolder {
        return ActiveUserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_board_active_user, parent, false))
    }

    override fun onBindViewHolder(holder: ActiveUserViewHolder, position: Int) {
        holder.bindUser(mPresenter, position, isTalentList)
    }
}
