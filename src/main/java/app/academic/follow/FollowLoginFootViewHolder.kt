/*
 * Shows a login prompt in the follow feed footer. Binding sets a click handler that asks the
 * listener to refresh and sends a click event with ext type 2, while the login-or-register holder
 * sends type 1.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.PageEvent
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

class FollowLoginFootViewHolder(itemView: View) : AcademicItemUpdateHolder(itemView) {

    private val loginText: TextView = itemView.findViewById(R.id.tv_item_follow_login_in_foot)

    /**
     * The item is not used, and the handler is set again on every bind. With no listener attached,
     * a click only sends the event.
     */
    override fun bindItem(item: AcademicItemBeanUpdate?) {
        loginText.setOnClickListener {
            listener?.onUpdateRefresh()
            PageEvent.newBuilder()
                .setEventName("app_e_click_registered")
                .setRm("follow")
                .setPageName("app_p_tag_channel_nontag")
                .setExt(mapOf("type" to 2))
                .send()
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup): FollowLoginFootViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_login_in_foot, viewGroup, false)
            return FollowLoginFootViewHolder(itemView)
        }
    }
}
