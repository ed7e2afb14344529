/*
 * Header row of the follow list that shows either a delete icon or a "more" text, chosen by the
 * bean's interestedHeadType. create inflates the row. bindItem switches which of the two views is
 * visible and gives the visible one a click that calls one of two listener callbacks and logs a
 * matching page event.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.visible
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import analytics.PageEvent

class AcademicHeadViewHolder(itemView: View) : AcademicItemUpdateHolder(itemView) {

  companion object {

    fun create(viewGroup: ViewGroup): AcademicHeadViewHolder {
      val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_interested_in_head, viewGroup, false)

      return AcademicHeadViewHolder(view)
    }
  }

  private val deleteIcon: ImageView = itemView.findViewById(R.id.iv_item_follow_interested_in_del)
  private val moreText: TextView = itemView.findViewById(R.id.tv_item_follow_interested_in_more)

  override fun bindItem(bean: AcademicItemBeanUpdate?) {
    // A null bean changes nothing, so visibility and listeners stay as the previous bind left
    // them.
    if (bean != null) {
      // Only value 1 selects the delete icon; any other value, such as 0 or 2, selects the more
      // text.
      if (bean.interestedHeadType == 1) {
        deleteIcon.visible()
        moreText.gone()

        // Only the visible view gets a listener here. The hidden one may keep an older listener,
        // but a view set to gone receives no taps.
        deleteIcon.setOnClickListener {
          listener?.onNoMoreSuggest()
          PageEvent.newBuilder().setEventName("app_e_no_more_suggest")
              .setRm("follow").setPageName("app_p_tag_channel_nontag").send()
        }
      } else {
        deleteIcon.gone()
        moreText.visible()
        moreText.setOnClickListener {
          listener?.onUpdateShare()
          PageEvent.newBuilder().setEventName("app_e_bbs_post_discover")
              .setRm("follow").setPageName("app_p_tag_channel_nontag").send()
        }
      }
    }
  }
}
