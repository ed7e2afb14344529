/*
 * Inflates a static row whose only behaviour is a click that asks the listener to refresh and then
 * logs an analytics event.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class LastSeeingHolder(itemView: View) : AcademicItemHolder2(itemView) {

    companion object Factory {
        fun create(viewGroup: ViewGroup): LastSeeingHolder {
            val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recommend_last_seeing, viewGroup, false)
            return LastSeeingHolder(view)
        }
    }

    /**
     * The bean is ignored, so binding only installs the click handler.
     */
    override fun bindItem(bean: AcademicItemBean?) {
        itemView.setOnClickListener {
            listener?.onRefreshClick()
            PageEvent.newBuilder().setEventName("app_e_last_refresh").setPageName("app_p_tag_channel_nontag").setRm("recommend").send()
        }
    }
}
