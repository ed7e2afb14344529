/*
 * Renders a vote inside a user-dynamic feed item: its title, a list of options, the formatted
 * participant total, a tip message and an optional join-discuss link. `bind` stores the vote, the
 * post, the feed position and the listener in fields, then installs a `VoteOptionAdapter` whose
 * view holders read those fields back, so `bind` must run before the list lays out. Every option
 * row is either a plain selectable row or a result row with a progress bar, chosen by whether the
 * vote ended, the user already voted, or the user owns the post. Row clicks and the join-discuss
 * link are forwarded to the `VoteView` listener along with the post and the feed position.
 */
package cn.sylatec.idxyer.post.biz.academic.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import account.UserManager
import app.image.NumberFormatter
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.idxyer.R.id.iv_selected
import cn.sylatec.idxyer.R.id.rv_vote_options
import cn.sylatec.idxyer.R.id.tv_join_discuss
import cn.sylatec.idxyer.R.id.tv_option
import cn.sylatec.idxyer.R.id.tv_vote_days_left
import cn.sylatec.idxyer.R.id.tv_vote_join_count
import cn.sylatec.idxyer.R.id.tv_vote_title
import cn.sylatec.idxyer.R.id.tv_voted_option
import cn.sylatec.idxyer.R.id.v_vote_progress
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.model.VoteOption
import cn.sylatec.idxyer.user.biz.person.VoteView

class AcademicVoteViewForUserDynamic @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * `mVote` and `mPost` are lateinit and the adapter reads both, so touching the adapter before
     * `bind` throws an uninitialized-property exception.
     */
    lateinit var mVote: Vote
    var mItemClickListener: VoteView? = null
    /**
     * This is the position of the whole feed item that holds this view, passed to every listener
     * callback; it is not the position of an option row.
     */
    var mLayoutPosition: Int = 0
    lateinit var mPost: AcademicItemBean

    init {
        // Inflating with `attachToRoot` true makes the layout's views children of this
        // `FrameLayout`, which the `findViewById` calls in `bind` depend on.
        LayoutInflater.from(context).inflate(R.layout.view_academic_vote, this, true)
    }

    fun bind(vote: Vote, data: AcademicItemBean, position: Int, listener: VoteView?) {
        mVote = vote
        mItemClickListener = listener
        mLayoutPosition = position
        mPost = data

        findViewById<TextView>(tv_vote_title).setTextOrEmpty(vote.voteTitle)
        findViewById<RecyclerView>(rv_vote_options).layoutManager = LinearLayoutManager(context)
        // Without this check, each rebind of a recycled view would add one more divider decoration
        // to the same `RecyclerView`.
        if (findViewById<RecyclerView>(rv_vote_options).itemDecorationCount == 0) {
            findViewById<RecyclerView>(rv_vote_options).addItemDecoration(DividerItemDecoration(context,
                R.drawable.bg_transparent_eight_divider, 1))
        }
        // `userVoteItem` is the first option the current user voted for, or null when none is
        // flagged.
        val userVoteItem = mVote.items?.filter {
            it.isVote
        }?.firstOrNull()
        // `showAnimation` on the model works as a one-shot flag: the first bind after the user has
        // voted animates the progress bars and sets it, later binds show them still, and binding
        // with no vote clears it so a new vote animates again.
        if (userVoteItem != null) { // 当前用户已经投票
            if (!mVote.showAnimation) {
                findViewById<RecyclerView>(rv_vote_options).adapter = VoteOptionAdapter(true)
                mVote.showAnimation = true
            } else {
                findViewById<RecyclerView>(rv_vote_options).adapter = VoteOptionAdapter(false)
            }
        } else { // 当前用户未投票
            findViewById<RecyclerView>(rv_vote_options).adapter = VoteOptionAdapter(false)
            mVote.showAnimation = false
        }

        findViewById<TextView>(tv_vote_join_count).setTextOrEmpty("${NumberFormatter.formatWanZh(vote.voteTotalNum)}")
        findViewById<TextView>(tv_vote_days_left).setTextOrEmpty(vote.tipMsg)
        if (vote.showJoinDiscuss) {
            findViewById<TextView>(tv_join_discuss).visible()
        } else {
            findViewById<TextView>(tv_join_discuss).gone()
        }

        // The listener is replaced on every bind and captures the `data` and `position` arguments
        // of this call.
        findViewById<TextView>(tv_join_discuss).setOnClickListener {
            mItemClickListener?.onItemAction(data, position)
        }
    }

    /**
     * `animated` is passed unchanged to every result row's progress bar.
     */
    inner class VoteOptionAdapter(val animated: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val optionViewType = 1
        private val votedViewType = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                optionViewType -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_academic_vote_option, parent, false)
                    OptionViewHolder(view)
                }
                votedViewType -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_academic_vote_option_voted, parent, false)
                    VotedOptionViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_academic_vote_option, parent, false)
                    OptionViewHolder(view)
                }
            }
        }

        override fun getItemCount(): Int {
            return mVote.items.size
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is OptionViewHolder) {
                viewHolder.bind(mVote.items[position])
            } else if (viewHolder is VotedOptionViewHolder) {
                viewHolder.bind(mVote.items[position])
            }
        }

        /**
         * Every row gets the same type, since none of the checks depend on `position`. For
         * example, an open vote the user has not voted in, on someone else's post, gives
         * `optionViewType`; if any one of the three conditions holds, the rows show results.
         */
        override fun getItemViewType(position: Int): Int {
            return if (mVote.endFlag || !hasNoVote() || isPostOwner()) {
                votedViewType
            } else {
                optionViewType
            }
        }

        private fun hasNoVote(): Boolean {
            return mVote.items.find {
                it.isVote
            } == null
        }

        private fun isPostOwner(): Boolean {
            // When the post has no user, the right side is null.
            return UserManager.getInstance().getUserId() ==
                mPost.user?.userId
        }

        private fun isLoggedIn(): Boolean {
            return UserManager.getInstance().isLoggedIn()
        }

        inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bind(option: VoteOption) {
                itemView.findViewById<TextView>(tv_option).setTextOrEmpty(option.itemName)
                itemView.setOnClickListener {
                    // `layoutPosition` here is the option row's own position, sent as the chosen
                    // option, next to the feed position `mLayoutPosition`.
                    mItemClickListener?.onVote(mPost.entityId.toLong(), mVote, layoutPosition, mLayoutPosition)
                }
            }
        }

        inner class VotedOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(option: VoteOption) {
                itemView.findViewById<TextView>(tv_voted_option).setTextOrEmpty(option.itemName)
                // The option the user voted for gets the check icon and the darker text colour,
                // and every other option gets the lighter one.
                if (option.isVote) {
                    itemView.findViewById<ImageView>(iv_selected).visible()
                    itemView.findViewById<TextView>(tv_voted_option).setTextColor(
                        resources.getColor(R.color.color_333333))
                } else {
                    itemView.findViewById<ImageView>(iv_selected).gone()
                    itemView.findViewById<TextView>(tv_voted_option).setTextColor(
                        resources.getColor(R.color.color_666666))
                }
                // The bar's fraction is this option's share of all votes; 30 of 120 votes gives
                // 0.25.
                itemView.findViewById<VoteProgressView>(v_vote_progress).setProgress(option.voteNum * 1F / mVote.voteTotalNum, option.isVote, animated)
                // This `tv_vote_join_count` is looked up in the row, so it shows the option's own
                // count, not the total set in `bind`.
                itemView.findViewById<TextView>(tv_vote_join_count).setTextOrEmpty("${NumberFormatter.formatWanZh(option.voteNum)}")
                itemView.setOnClickListener {
                    // A logged-in non-owner on an open vote triggers `onVote` with a null option.
                    // An ended vote toggles the item whether the user is logged in or not. A
                    // logged-in owner's click does nothing. A logged-out user on an open vote
                    // triggers `onVoteReset`.
                    mItemClickListener?.let { listener ->
                        if (isLoggedIn()) {
                            if (!isPostOwner()) {
                                if (!mVote.endFlag) {
                                    listener.onVote(mPost.entityId.toLong(), mVote, null, mLayoutPosition)
                                } else {
                                    listener.onItemToggle(mPost, mLayoutPosition, false)
                                }
                            }
                        } else {
                            if (!mVote.endFlag) {
                                listener.onVoteReset()
                            } else {
                                listener.onItemToggle(mPost, mLayoutPosition, false)
                            }
                        }
                    }
                }
            }
        }

    }
}
