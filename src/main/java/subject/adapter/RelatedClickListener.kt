/*
 * Handles a click on a related-subject row: it opens that subject's detail screen, then sends a
 * page event carrying the current subject id and the clicked related subject id.
 */
package subject.adapter

import android.view.View
import analytics.PageEvent
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.subject.data.model.SubjectRelatedTopList

internal class RelatedClickListener(
  private val itemView: View,
  private val relatedBean: SubjectRelatedTopList,
  private val subjectId: Int
) : View.OnClickListener {
  override fun onClick(v: View) {
    SubjectDetailActivity.start(itemView.context, relatedBean.id)
    PageEvent.newBuilder("app_e_spzone", "app_p_spzone").withParams(
      mapOf<String, Any>(
      "spzone_id" to subjectId,
      "related_spzone_id" to relatedBean.id
    )
    ).send()
  }
}
