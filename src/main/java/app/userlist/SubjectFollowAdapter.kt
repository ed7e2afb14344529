/*
 * Shows one user's followed subjects in a RecyclerView: a header row at position 0, then one row
 * per entry of subjects, or a single empty-state row when the list is empty. getItemViewType and
 * getItemCount share that layout rule, and onBindViewHolder relies on it by shifting positions
 * down by one for subject rows. Taps on a row or its follow button go to the
 * OnSubjectActionListener set through setListener. The adapter only reads subjects, so the owner
 * must update the list and notify after a follow change.
 */
package app.userlist

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.NumberFormatUtils
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.list.SubjectListActivity
import cn.sylatec.idxyer.subject.data.model.SubjectList

class SubjectFollowAdapter(
    private val subjects: MutableList<SubjectList>,
    private val isOwnList: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable and read each time a click fires, so a listener set or cleared after binding still
     * takes effect; with null, taps do nothing.
     */
    private var listener: OnSubjectActionListener? = null

    fun setListener(listener: OnSubjectActionListener?) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Checked before position, so an empty list yields TYPE_EMPTY for its single row
            // instead of a header.
            subjects.isEmpty() -> TYPE_EMPTY
            position == 0 -> TYPE_HEADER
            else -> TYPE_NORMAL
        }
    }

    /**
     * Adds one slot for the header; for example, 3 subjects give 4 rows, and 0 subjects give 1
     * empty row.
     */
    override fun getItemCount() = if (subjects.isNotEmpty()) 1 + subjects.size else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_EMPTY -> SubjectEmptyHolder(inflater.inflate(R.layout.item_empty_user_subject_list, parent, false))
            TYPE_HEADER -> SubjectHeaderHolder(inflater.inflate(R.layout.user_subject_list_header, parent, false))
            else -> SubjectItemHolder(inflater.inflate(R.layout.item_user_follow_subject, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SubjectEmptyHolder -> holder.bind()
            is SubjectHeaderHolder -> holder.bind(isOwnList)
            is SubjectItemHolder -> holder.bind(subjects[position - 1], isOwnList, listener)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class SubjectItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(subject: SubjectList, isOwnList: Boolean, listener: OnSubjectActionListener?) {
            // Every view is set on each bind because holders are recycled and would otherwise keep
            // a previous subject's content.
            itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_title_tv).text = subject.name

            // Posts are passed before follows, so the string resource's placeholders must follow
            // that order.
            val formattedPosts = NumberFormatUtils.format2K(subject.postCount)
            val formattedFollows = NumberFormatUtils.format2K(subject.followCount)
            val quoteText = itemView.context.getString(R.string.subject_followers_and_posts, formattedPosts, formattedFollows)
            itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_num_tv).text = quoteText

            val followTv = itemView.findViewById<TextView>(ViewIds.item_user_follow_topic_follow_tv)
            // On the viewer's own list, subjects with type 1 get no follow button; every other
            // case shows it.
            if (isOwnList && subject.type == 1) {
                followTv.visibility = View.GONE
            } else {
                followTv.visibility = View.VISIBLE
                // Both branches set text, color, icon, background and size, so a recycled button
                // never mixes the followed and unfollowed styles.
                if (subject.followStatus) {
                    followTv.setText(R.string.already_followed)
                    followTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                    followTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    followTv.setBackgroundResource(R.drawable.bg_f2f2f2_15)
                    followTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                } else {
                    followTv.setText(R.string.follow)
                    followTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                    followTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                    followTv.setBackgroundResource(R.drawable.bg_7c5dc7_15)
                    followTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                }
                followTv.setOnClickListener {
                    // Passes the opposite of the current status as the requested state; the
                    // adapter does not change followStatus itself.
                    listener?.onFollowClick(!subject.followStatus, subject)
                }
            }

            itemView.setOnClickListener {
                listener?.onTopicClick(subject.id)
            }
        }

    }

    inner class SubjectHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(isOwnList: Boolean) {
            // Chooses the header text by whether the list belongs to the viewer.
            itemView.findViewById<TextView>(ViewIds.subject_list_header_tv).text = if (isOwnList) {
                itemView?.context?.getString(R.string.subject_user_mine_list)
            } else {
                itemView?.context?.getString(R.string.subject_user_others_list)
            }
        }

    }

    inner class SubjectEmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            // The empty row's action opens the subject list screen.
            itemView.findViewById<TextView>(ViewIds.data_empty_action_tv).setOnClickListener {
                SubjectListActivity.launcher.launch(itemView.context)
            }
        }

    }

    /**
     * Implemented by the screen hosting the adapter; receives a subject's id on a row tap, and the
     * requested follow state together with the subject on a button tap.
     */
    interface OnSubjectActionListener {
        fun onTopicClick(id: Int)
        fun onFollowClick(status: Boolean, subject: SubjectList)
    }

    /**
     * View-type codes used only within this adapter; TYPE_EMPTY occurs only when the item count is
     * 1.
     */
    companion object {
        private const val TYPE_EMPTY = 0
        private const val TYPE_HEADER = 1
        private const val TYPE_NORMAL = 2
    }

}
