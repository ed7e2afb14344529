/*
 * Lists the subjects the presenter holds, each row showing name, post and follower counts and a
 * follow button styled by follow state. The adapter keeps no list of its own, so the count and
 * each bound row come from presenter.getSubjects() at the moment they are asked for. A tap on the
 * button goes to presenter.toggleFollow, and a tap elsewhere on the row opens the subject's detail
 * screen.
 */
package follow.di

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.user.biz.follow.FollowSubjectPresenter

import app.image.NumberFormatter

class FollowedSubjectAdapter(private val presenter: FollowSubjectPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // Read fresh on each call, so the presenter's list must already reflect any change before
        // the adapter is told to refresh.
        return presenter.getSubjects().size
    }

    /**
     * The cast holds because onCreateViewHolder only creates FollowedSubjectViewHolder; any other
     * holder would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FollowedSubjectViewHolder).bindSubject(presenter, presenter.getSubjects()[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_user_follow_subject, parent, false)
        return FollowedSubjectViewHolder(itemView)
    }

    /**
     * Ids are just positions, so an id belongs to a slot, not a subject: after an insert or
     * removal the same id names a different subject.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class FollowedSubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are recycled, so every property of the follow button is set in both branches;
         * skipping one would let a row keep the previous subject's look.
         */
        fun bindSubject(presenter: FollowSubjectPresenter, subject: SubjectList) {
            itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_title_tv)
                .text = subject.name
            // Post count is passed before follow count, so the format string's placeholders
            // receive them in that order.
            val followNum =
                itemView.context.getString(R.string.subject_followers_and_posts, NumberFormatter.formatCompact(subject.postCount), NumberFormatter.formatCompact(subject.followCount))
            itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_num_tv)
                .text = followNum
            // Followed rows get grey text, no icon, a light background and 12sp text; the other
            // branch uses white text, a leading add icon, a coloured background and 13sp.
            if (subject.followStatus) {
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setText(R.string.already_followed)
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setBackgroundResource(R.drawable.bg_f2f2f2_15)
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            } else {
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setText(R.string.follow)
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setBackgroundResource(R.drawable.bg_7c5dc7_15)
                itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            }
            // A new listener is set on every bind with the subject just bound, so a recycled row
            // acts on its current subject; the button's look changes only when the row is bound
            // again.
            itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
                .setOnClickListener(FollowClickListener(presenter, subject))
            // The follow button has its own click listener and consumes its taps, so only taps
            // elsewhere on the row open the detail screen for subject.id.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SubjectDetailActivity.launcher.start(itemView.context, subject.id)
                }
            })
        }
    }

    /**
     * Holds the presenter and the subject captured at bind time and forwards the click to
     * toggleFollow.
     */
    private class FollowClickListener(val presenter: FollowSubjectPresenter, val subject: SubjectList) : View.OnClickListener {
        override fun onClick(view: View?) {
            presenter.toggleFollow(subject)
        }
    }
}
