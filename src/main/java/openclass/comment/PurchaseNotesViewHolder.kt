/*
 * Item holder for the purchase notes block: create inflates the row, and setupProblemList fills
 * its inner list with a vertical layout, one divider and a new PurchaseNotesAdapter.
 */
package openclass.comment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.application.R
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.idxyer.openclass.biz.video.detail.PurchaseNotesAdapter
import kotlinx.android.synthetic.main.item_purchase_notes.view.*

class PurchaseNotesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Factory {
        fun create(parent: ViewGroup?): RecyclerView.ViewHolder {
            // The row is inflated with attachToRoot false, so the RecyclerView attaches it itself
            // and the parent's layout params still apply.
            val rootView = LayoutInflater.from(parent?.context).inflate(R.layout.item_purchase_notes, parent, false)
            return PurchaseNotesViewHolder(rootView)
        }
    }

    internal fun setupProblemList() {
        // The holder is set up again on every bind, so the divider is added only once.
        itemView.rv_problem_list.layoutManager = LinearLayoutManager(itemView.context)
        if (itemView.rv_problem_list.itemDecorationCount == 0) {
            itemView.rv_problem_list.addItemDecoration(DividerItemDecoration(itemView.context, LinearLayoutManager.VERTICAL))
        }
        // A new adapter is set on each call, so earlier inner-list state is dropped.
        itemView.rv_problem_list.adapter = PurchaseNotesAdapter()
    }
}
