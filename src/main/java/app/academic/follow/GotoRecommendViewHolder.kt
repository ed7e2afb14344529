/*
 * Shows a row whose only action sends a tap to the inherited listener's onUpdateRetry; bindItem
 * ignores the item, and the Creator inflates item_follow_goto_recommend.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

class GotoRecommendViewHolder : AcademicItemUpdateHolder {

    private val gotoRecommendTv = itemView.findViewById<TextView>(ViewIds.tv_item_follow_goto_recommend)

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        gotoRecommendTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onUpdateRetry()
            }
        })
    }

    constructor(itemView: View) : super(itemView)

    companion object Creator {
        fun create(viewGroup: ViewGroup): GotoRecommendViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            // attachToRoot is false because the RecyclerView adds the row itself; the parent is
            // still passed so its layout params apply.
            val view = inflater.inflate(R.layout.item_follow_goto_recommend, viewGroup, false)
            return GotoRecommendViewHolder(view)
        }
    }
}
