/*
 * Shows a login-or-register prompt in the follow feed. A click asks the listener to refresh and
 * sends the same click event as the footer prompt, told apart only by ext type 1.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.PageEvent
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

class FollowLoginOrRegisterViewHolder(itemView: View) :
    AcademicItemUpdateHolder(itemView) {

    private val loginOrRegisterText: TextView =
        itemView.findViewById(R.id.tv_item_follow_login_or_register)

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        loginOrRegisterText.setOnClickListener {
            listener?.onUpdateRefresh()
            PageEvent.newBuilder()
                .setEventName("app_e_click_registered")
                .setRm("follow")
                .setPageName("app_p_tag_channel_nontag")
                .setExt(mapOf("type" to 1))
                .send()
        }
    }

    companion object {
        /**
         * Inflates with attachToRoot false because the RecyclerView attaches the row itself. The
         * parent is passed so that the layout params resolve against it.
         */
        fun create(viewGroup: ViewGroup): FollowLoginOrRegisterViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_follow_login_or_register, viewGroup, false)
            return FollowLoginOrRegisterViewHolder(itemView)
        }
    }
}
