/*
 * Shows the presenter's boards as a list, one FollowLabelViewHolder per row, reading the row count
 * and each row's board from the presenter on every call rather than keeping a copy.
 */
package follow.di

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import cn.sylatec.idxyer.user.biz.follow.FollowLabelViewHolder
import cn.sylatec.idxyer.user.biz.follow.FollowPresenter

class FollowedBoardAdapter(private val presenter: FollowPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FollowLabelViewHolder.factory.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder type is left unbound, though onCreateViewHolder only ever creates
        // FollowLabelViewHolder.
        if (holder is FollowLabelViewHolder) {
            holder.bind(presenter, presenter.getBoard(position))
        }
    }

    override fun getItemCount() = presenter.boards.size

}
