/*
 * Fills the related-subjects block. bindRelated clears the list container, adds one row for each
 * of at most the first three related tops from the presenter, and wires the "more" text to open
 * the subject list for the first related top's category. createRelatedItem builds each row and
 * gives it its own RelatedClickListener.
 */
package subject.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.image.NumberFormatter
import app.util.setTextOrEmpty
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailPresenter
import cn.sylatec.idxyer.subject.biz.list.SubjectListActivity
import cn.sylatec.idxyer.subject.data.model.SubjectRelatedTopList

/**
 * 相关专区列表
 */
class RelatedListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  companion object {
    fun create(viewGroup: ViewGroup): RelatedListViewHolder {
      val inflater = LayoutInflater.from(viewGroup.context)
      val view = inflater.inflate(R.layout.layout_related_subject_list, viewGroup, false)
      return RelatedListViewHolder(view)
    }
  }

  fun bindRelated(presenter: SubjectDetailPresenter) {
    // The container is cleared first because a recycled holder would otherwise append a second set
    // of rows on rebind.
    itemView.findViewById<LinearLayout>(ViewIds.ll_related_list).removeAllViews()
    // take(3) returns fewer items when the list is shorter: five tops give three rows, none give
    // no rows.
    val subList = presenter.relatedTops.take(3)
    subList.forEach {
      itemView.findViewById<LinearLayout>(ViewIds.ll_related_list).addView(
        createRelatedItem(
          presenter.subjectId,
          it
        )
      )
    }
    itemView.findViewById<TextView>(ViewIds.tv_more_related_subject).setOnClickListener(object :
        View.OnClickListener {
      override fun onClick(v: View?) {
        // presenter.relatedTops is read at click time, not at bind time.
        SubjectListActivity.start(
          itemView.context,
          presenter.relatedTops[0].categoryId
        )
      }
    })
  }

  private fun createRelatedItem(
    subjectId: Int,
    relatedBean: SubjectRelatedTopList,
  ): View {
    val inflater = LayoutInflater.from(itemView.context)
    // This local itemView shadows the holder's. The holder view is passed only as the parent for
    // layout params, with attachToRoot false, and bindRelated adds the row to the list container.
    val itemView = inflater.inflate(
      R.layout.item_related_subject, itemView as ViewGroup,
      false
    )
    val title = itemView.findViewById<TextView>(ViewIds.item_text_subject_title_tv)
    title.text = relatedBean.name
    itemView.findViewById<TextView>(ViewIds.item_text_subject_followers_tv).setTextOrEmpty(
      NumberFormatter.formatCompact(relatedBean.followCount) + "")
    // The listener gets the row view, and its context is the one used to start the detail screen.
    itemView.setOnClickListener(RelatedClickListener(itemView, relatedBean, subjectId))
    return itemView
  }

}
