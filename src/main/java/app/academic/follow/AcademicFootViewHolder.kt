/*
 * Footer row of the follow list that create inflates from its own layout. On every bind it turns
 * the whole row into a button that asks the listener to share an update and logs a discover page
 * event.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import analytics.PageEvent

class AcademicFootViewHolder(itemView: View) : AcademicItemUpdateHolder(itemView) {

  companion object {

    fun create(viewGroup: ViewGroup): AcademicFootViewHolder {
      val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_interested_in_foot, viewGroup, false)

      return AcademicFootViewHolder(view)
    }
  }

  override fun bindItem(bean: AcademicItemBeanUpdate?) {
    // The bean is never read, so a null bean still gets a working click. If listener is null, only
    // the analytics event is sent.
    itemView.setOnClickListener {
      listener?.onUpdateShare()
      PageEvent.newBuilder().setEventName("app_e_bbs_post_discover")
          .setRm("follow").setPageName("app_p_tag_channel_nontag").send()
    }
  }
}
