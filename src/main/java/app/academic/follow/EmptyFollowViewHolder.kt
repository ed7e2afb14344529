/*
 * Shows a placeholder row when there is no followed content: bindItem ignores the item, sets the
 * tip text, and sends a tap on the go-follow text to the inherited listener's
 * onUpdateLoginRequired, while the Creator inflates the row.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.setTextRes
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

class EmptyFollowViewHolder : AcademicItemUpdateHolder {

    /**
     * These lookups run in property initializers, which execute after the super constructor has
     * stored itemView, so the view already exists here.
     */
    private val noneTipsTv = itemView.findViewById<TextView>(ViewIds.academic_circle_sub_none_tips)
    private val goFollowTv = itemView.findViewById<TextView>(ViewIds.academic_circle_sub_go_follow)

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        setTextRes(noneTipsTv, R.string.academic_no_follow_content)
        goFollowTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The safe call means a tap does nothing while no listener is attached.
                listener?.onUpdateLoginRequired()
            }
        })
    }

    constructor(itemView: View) : super(itemView)

    companion object Creator {
        fun create(viewGroup: ViewGroup): EmptyFollowViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            val view = inflater.inflate(R.layout.item_follow_empty, viewGroup, false)
            return EmptyFollowViewHolder(view)
        }
    }
}
