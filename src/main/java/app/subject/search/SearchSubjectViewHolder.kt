/*
 * Binds one search result for a subject: a title with a leading icon, the content text, and the
 * post and follow counts. Both the title and content pass through emToStrong and toSpanned, so
 * emphasis markup in the search text shows as styled spans. A row click opens the subject detail
 * screen and then sends a tracking event with the subject id.
 */
package app.subject.search

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.util2.SpanBuilder
import app.util2.emToStrong
import app.util2.toSpanned

import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.subject.biz.search.SubjectSearchPresenter

import app.image.NumberFormatter.formatCompact

import analytics.PageEvent

import app.util.setTextOrEmpty

import kotlinx.android.synthetic.main.item_search_subject.view.*

class SearchSubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(mPresenter: SubjectSearchPresenter, position: Int) {
        val subjectList = mPresenter.subjectList
        // Binding is skipped when the list is empty. With entries present, the position must still
        // be in range or the lookup throws.
        if (subjectList.isNotEmpty()) {
            val item = mPresenter.subjectList[position]
            val topicCount = formatCompact(item.postCount)
            val followCount = formatCompact(item.followCount)
            // The span starts with a space that the image replaces, then two spaces separate the
            // icon from the converted name.
            val text = SpanBuilder.of(" ")
                    .image(R.drawable.special_topic)
                    .append("  ")
                    .append(item.name.emToStrong().toSpanned())
            text.into(itemView.tv_search_subject_title)
            itemView.tv_search_subject_content.text = item.content.emToStrong().toSpanned()
            // The two formatted counts are joined with no separator.
            itemView.tv_post_and_follow_count.setTextOrEmpty("${topicCount}${followCount}")
            // The detail screen is started before tracking, so the event does not delay
            // navigation.
            itemView.setOnClickListener {
                SubjectDetailActivity.start(itemView.context, item.id)
                PageEvent.newBuilder("app_e_spzone", "app_p_spzone_more").params(
                        mapOf(
                                "spzone_id" to item.id
                        )
                ).track()
            }
        }
    }

    companion object {

        fun create(viewGroup: ViewGroup): SearchSubjectViewHolder {
            // Passing false inflates with the parent's layout params but leaves attaching to the
            // RecyclerView.
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_search_subject, viewGroup, false)
            return SearchSubjectViewHolder(view)
        }
    }
}
