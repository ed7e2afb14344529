/*
 * Binds one subject row: its title, either an update-time text or the post and follow counts, an
 * update badge, and a follow button. The holder reads its item from the presenter's mContentList
 * by position. Row clicks go to openSubject and follow clicks go to toggleFollow, so the presenter
 * owns the data and any rebinding after a change. Build instances through create so the row layout
 * is inflated against its parent.
 */
package app.subject.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.list.ListPresenter
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.sso.v2.activity.SSOLoginActivity

import account.UserManager

import analytics.PageEvent

import app.util.clearDrawables
import app.util.gone
import app.util.setBackgroundRes
import app.util.setLeftDrawable
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.setTextRes
import app.util.visible

import app.image.NumberFormatter.formatCompact
import app.image.TimeUtils.daysSince
import app.image.TimeUtils.isRecent

import kotlinx.android.synthetic.main.item_subject_content_list.view.*

class SubjectListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(mListPresenter: ListPresenter, position: Int, hasUpdate: Boolean) {
        // The cast throws if the entry at this position is not a SubjectList, so the adapter must
        // only route content rows here.
        val item = mListPresenter.mContentList[position] as SubjectList
        itemView.tv_subject_title.setTextOrEmpty(item.name)
        // A null updateTime is passed as 0. The time text is used only when the caller allows
        // updates and isRecent accepts that value; otherwise the counts are shown.
        if (hasUpdate && isRecent(item.updateTime ?: 0)) {
            val time = "${daysSince(item.updateTime ?: 0)}"
            itemView.tv_post_and_follow_count.setTextOrEmpty(time)
        } else {
            val topicCount = formatCompact(item.postCount)
            val followCount = formatCompact(item.followCount)
            itemView.tv_post_and_follow_count.setTextOrEmpty("${topicCount}${followCount}")
        }
        // Both branches set visibility because recycled rows would otherwise keep the badge from
        // an earlier item.
        if (hasUpdate && item.contentUpdateCount > 0) {
            itemView.tv_upgrade_count.visibility = View.VISIBLE
            // Counts above 99 get a fixed text instead of the number, for example 150 takes this
            // branch and 42 prints "42".
            if (item.contentUpdateCount > 99) {
                itemView.tv_upgrade_count.text = ""
            } else {
                itemView.tv_upgrade_count.text = "${item.contentUpdateCount}"
            }
        } else {
            itemView.tv_upgrade_count.visibility = View.GONE
        }
        itemView.setOnClickListener {
            mListPresenter.openSubject(item)
        }
        // The current user's own subjects show no follow button.
        if (item.userId == UserManager.getInstance().userId) {
            itemView.tv_follow_subject.gone()
        }
        else {
            itemView.tv_follow_subject.visible()
            // Each branch sets colour, text, background and drawables, so a recycled row cannot
            // keep the look of the other state.
            if (item.followStatus) {
                itemView.tv_follow_subject.setTextColorRes(R.color.color_999999)
                itemView.tv_follow_subject.setTextRes(R.string.already_followed)
                itemView.tv_follow_subject.setBackgroundRes(R.drawable.bg_f2f2f2_15)
                itemView.tv_follow_subject.clearDrawables()
            }
            else {
                itemView.tv_follow_subject.setTextColorRes(R.color.color_ffffff)
                itemView.tv_follow_subject.setTextRes(R.string.follow)
                itemView.tv_follow_subject.setBackgroundRes(R.drawable.bg_7c5dc7_15)
                itemView.tv_follow_subject.setLeftDrawable(R.drawable.add_icon)
            }
            // The listener reads followStatus from the item bound here, so the tracked event and
            // the requested state both come from this bind.
            itemView.tv_follow_subject.setOnClickListener {
                // Logged-out users are sent to login, and nothing is tracked or toggled.
                if (!UserManager.getInstance().isLogin) {
                    SSOLoginActivity.start(itemView.context)
                }
                else {
                    val eventName = if (item.followStatus) "app_e_spzone_unfollow" else "app_e_spzone_follow"
                    PageEvent.newBuilder(eventName, "app_p_spzone_list").params(mapOf(
                            "spzone_id" to item.id,
                            "group_name" to mListPresenter.groupName
                    )).track()
                    // The new state is the negation of the current one. The button only changes
                    // when the presenter rebinds this row.
                    mListPresenter.toggleFollow(item.id, !item.followStatus)
                }
            }
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup): SubjectListViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_subject_content_list, viewGroup, false)
            return SubjectListViewHolder(view)
        }
    }
}
