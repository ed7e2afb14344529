/*
 * Shows grade right items in a RecyclerView, one row per item, with text, icon and color chosen by
 * each item's status. setData supplies the list and setOnRightsItemClick supplies the listener,
 * and rows report clicks back by position. Items whose type equals AppConstants.typeCode22 use
 * fixed drawables; all other icons come from UserManager.
 */
package cn.sylatec.idxyer.user.biz.talent

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.setTextOrEmpty
import app.util2.AppConstants
import app.util2.DensityUtils
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.item_list_rights.view.*
import account.UserManager

class GradeRightsAdapter : RecyclerView.Adapter<GradeRightsAdapter.RightsViewHolder>() {

    private var rightItems: ArrayList<GradeRightItem> = ArrayList()

    private lateinit var mImplRightsItemClick: OnRightsItemClickListener

    /**
     * Keeps the given list itself rather than a copy and does not notify the adapter, so rows
     * change only after a later notify call.
     */
    fun setData(list: ArrayList<GradeRightItem>) {
        rightItems = list
    }

    /**
     * Must be called before any row is clicked, since the lateinit listener is read inside the
     * click handler and throws if it was never set.
     */
    fun setOnRightsItemClick(implOnRightsItemClick: OnRightsItemClickListener) {
        mImplRightsItemClick = implOnRightsItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RightsViewHolder {
        return RightsViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_list_rights, parent, false))
    }

    override fun getItemCount(): Int {
        return rightItems.size
    }

    override fun onBindViewHolder(holder: RightsViewHolder, position: Int) {
        // getItemCount already returns 0 for an empty list, so binding is not normally reached in
        // this case.
        if (rightItems.isEmpty()) return
        val right = rightItems[position]
        holder.bindData(right, position)
    }

    inner class RightsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: GradeRightItem, position: Int) {
            data.let {
                // Status 0 gets color_cccccc text of up to two lines, 16dp bottom padding and the
                // icon variant fetched with false. Any other status gets color_666666 single-line
                // text, 32dp bottom padding and the variant fetched with true.
                if (it.status == 0) {
                    itemView.tv_rights_name.setTextOrEmpty("${it.name}")
                    itemView.tv_rights_name.maxLines = 2
                    itemView.tv_rights_name.setPadding(0,
                            DensityUtils.dp2px(itemView.context, 8f),
                            0,
                            DensityUtils.dp2px(itemView.context, 16f))
                    itemView.civ_rights_icon.setImageResource(
                            if (it.type == AppConstants.typeCode22) {
                                R.drawable.privilege_talent_logo
                            } else {
                                UserManager.getInstance().getRightIcon(it.type, false)
                            })
                    itemView.tv_rights_name.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_cccccc))
                } else {
                    itemView.tv_rights_name.setTextOrEmpty(it.name)
                    itemView.tv_rights_name.maxLines = 1
                    itemView.tv_rights_name.setPadding(0,
                            DensityUtils.dp2px(itemView.context, 8f),
                            0,
                            DensityUtils.dp2px(itemView.context, 32f))
                    itemView.civ_rights_icon.setImageResource(
                            if (it.type == AppConstants.typeCode22) {
                                R.drawable.privilege_talent_logo_ok
                            } else {
                                UserManager.getInstance().getRightIcon(it.type, true)
                            })
                    itemView.tv_rights_name.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_666666))
                }
                // The listener receives the position captured at bind time, not the holder's
                // current adapter position.
                itemView.setOnClickListener {
                    mImplRightsItemClick.onItemClick(position)
                }
            }
        }
    }

    interface OnRightsItemClickListener {
        fun onItemClick(position: Int)
    }
}
