/*
 * Holder for the placeholder row shown when a list has no data. The factory inflates
 * item_empty_data, and bindEmptyReason picks a tip text from a reason code and then sets a 54dp
 * bottom padding.
 */
package app.feed.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import account.UserManager
import app.util.setTextOrEmpty
import app.util2.DensityUtils
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.item_empty_data.view.*

class EmptyDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Reason 0 shows different text depending on whether the current user is activated. Codes
    // other than 0, 1 and 2 keep the existing text but still get the padding.
    fun bindEmptyReason(reason: Int) {
        when (reason) {
            0 -> {
                //未激活的同学会显示一个特殊文案给提醒。
                //激活的同学看到的文案是:'该用户还没有任何动态'
                val userManager = UserManager.getInstance()
                if (!userManager.isActivated()) {
                    itemView.tv_data_empty_tips.setTextOrEmpty("激活身份后可以发表自己的观点")
                } else {
                    itemView.tv_data_empty_tips.setTextOrEmpty("该用户还没有任何动态")
                }
            }
            1 -> {
                itemView.tv_data_empty_tips.setTextOrEmpty("该用户还没有优质主帖")
            }
            2 -> {
                itemView.tv_data_empty_tips.setTextOrEmpty("该用户还没有有料回复")
            }
        }
        // Left, top and right padding are set to 0 here.
        itemView.tv_data_empty_tips.setPadding(0, 0, 0, DensityUtils.dipToPx(itemView.context, 54f))
    }

    companion object FACTORY {
        /**
         * attachToRoot is false because RecyclerView adds the view itself.
         */
        fun create(viewGroup: ViewGroup): EmptyDataHolder {
            return EmptyDataHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_empty_data, viewGroup, false))
        }
    }

}
