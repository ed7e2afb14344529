/*
 * Shows one row for each moderator of the board held by the presenter, and binding is done by the
 * holder with the presenter and position.
 */
package cn.sylatec.idxyer.board.biz

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import app.board.viewholder.ModeratorViewHolder
import cn.sylatec.idxyer.R

class ModeratorAdapter(private val mPresenter: BoardDetailPresenter) : RecyclerView.Adapter<ModeratorViewHolder>() {

    override fun getItemCount(): Int {
        // The count is zero when boardInfo or its moderators list is null.
        return mPresenter.boardInfo?.moderators?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModeratorViewHolder {
        return ModeratorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_moderator_user, parent, false))
    }

    override fun onBindViewHolder(holder: ModeratorViewHolder, position: Int) {
        holder.bindModerator(mPresenter, position)
    }
}
