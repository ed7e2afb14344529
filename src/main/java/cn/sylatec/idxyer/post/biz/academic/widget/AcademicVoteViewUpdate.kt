/*
 * Shows a vote card inside an update feed row. bind stores the vote, post, feed row position and
 * listener. It fills the title, participant count, tip text and join-discussion link, then
 * installs a new VoteOptionAdapter on a non-scrolling option list. The adapter shows every option
 * either as a plain tappable choice or as a result row with a VoteProgressView. It picks one of
 * the two from the vote's end flag, from whether any option is already voted, and from whether the
 * current user is the post's user. Taps are forwarded to AcademicUpdateListener together with the
 * stored row position. bind must run before the adapter reads the lateinit mVote and mPost.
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
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.model.VoteOption
import cn.sylatec.idxyer.post.biz.academic.AcademicUpdateListener
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import kotlinx.android.synthetic.main.view_academic_vote.view.*

/**
 * 更新信息下的文章投票视图
 */
class AcademicVoteViewUpdate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    lateinit var mPost: AcademicItemBeanUpdate
    lateinit var mVote: Vote
    // Position of the enclosing feed row, passed back with every vote, favor and more callback so
    // the listener can find the item.
    var mLayoutPosition: Int = 0
    var mItemClickListener: AcademicUpdateListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_academic_vote, this, true)
    }

    fun bind(vote: Vote, data: AcademicItemBeanUpdate, layoutPosition: Int, itemClickListener: AcademicUpdateListener?) {
        mVote = vote
        mItemClickListener = itemClickListener
        mLayoutPosition = layoutPosition
        mPost = data

        tv_vote_title.setTextOrEmpty(vote.voteTitle)

        // A fresh layout manager with vertical scrolling turned off, so the option list grows to
        // full height instead of scrolling inside the outer feed.
        rv_vote_options.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // This view is rebound when reused, so the divider is added only once rather than stacked
        // on each bind.
        if (rv_vote_options.itemDecorationCount == 0) {
            rv_vote_options.addItemDecoration(DividerItemDecoration(context, R.drawable.bg_transparent_eight_divider, 1))
        }
        // Takes the first option flagged isVote, and stays null when items is null or nothing is
        // voted.
        var selectOption: VoteOption? = null
        mVote.items?.let {
            for (option in it) {
                if (option.isVote) {
                    selectOption = option
                    break
                }
            }
        }
        // showAnimation works as a one-shot flag on the Vote. At the first bind after an option is
        // voted, the flag is false, so the adapter animates and the flag becomes true. Later binds
        // of the same Vote draw static bars. While no option is voted the flag is reset to false,
        // so a later vote animates again. A null flag takes the non-animated branch.
        selectOption?.let {
            if (mVote.showAnimation == false) {
                rv_vote_options.adapter = VoteOptionAdapter(true)
                mVote.showAnimation = true
            } else {
                rv_vote_options.adapter = VoteOptionAdapter(false)
            }
        } ?: apply {
            rv_vote_options.adapter = VoteOptionAdapter(false)
            mVote.showAnimation = false
        }
        // The total participant count goes through NumberFormatter.formatWanZh before display.
        tv_vote_join_count.setTextOrEmpty("${NumberFormatter.formatWanZh(vote.voteTotalNum)}")
        tv_vote_days_left.setTextOrEmpty(vote.tipMsg)
        if (vote.showJoinDiscuss) {
            tv_join_discuss.visible()
        } else {
            tv_join_discuss.gone()
        }
        // Reports the post and row position given to this bind, not the holder's current position.
        tv_join_discuss.setOnClickListener {
            mItemClickListener?.onUpdateItemMore(data, layoutPosition)
        }
    }

    // showAnimation is fixed per adapter instance, so either all result rows built by it animate
    // or none do.
    inner class VoteOptionAdapter internal constructor(val showAnimation: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val unvotedViewType = 1
        private val votedViewType = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                unvotedViewType -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_academic_vote_option, parent, false)
                    OptionViewHolder(itemView)
                }
                votedViewType -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_academic_vote_option_voted, parent, false)
                    VotedOptionViewHolder(itemView)
                }
                else -> {
                    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_academic_vote_option, parent, false)
                    OptionViewHolder(itemView)
                }
            }
        }

        override fun getItemCount(): Int {
            return mVote.items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is OptionViewHolder -> {
                    holder.bindOption(mVote.items[position])
                }
                is VotedOptionViewHolder -> {
                    holder.bindOption(mVote.items[position])
                }
            }
        }

        /**
         * The condition does not depend on position, so all rows share one type. Options stay
         * tappable only while the vote is open, no option is voted, and the viewer is not the
         * post's user. For example, an ended vote shows results even to someone who never voted.
         */
        override fun getItemViewType(position: Int): Int {
            return when (mVote.endFlag == false && hasNoVotedOption() && !isPostAuthor()) {
                true -> {
                    unvotedViewType
                }
                else -> {
                    votedViewType
                }
            }
        }

        /**
         * Repeats the scan done in bind: true when no item has isVote set.
         */
        private fun hasNoVotedOption(): Boolean {
            var selectOption: VoteOption? = null

            for (option in mVote.items) {
                if (option.isVote) {
                    selectOption = option
                    break
                }
            }
            return selectOption == null
        }

        /**
         * Compares UserManager's current userId with the post's user, and gives false when the
         * post has no user.
         */
        private fun isPostAuthor(): Boolean {
            val currentUserId = UserManager.getInstance().userId
            val user = mPost.user
            return user != null && currentUserId == user.userId
        }

        private fun isLoggedInUser(): Boolean {
            return UserManager.getInstance().isLogin
        }

        inner class OptionViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * The tap passes this holder's layoutPosition, the option's index in the list, as the
             * chosen option, plus the outer feed row position.
             */
            internal fun bindOption(option: VoteOption) {
                itemView.findViewById<TextView>(R.id.tv_option).setTextOrEmpty(option.itemName)
                itemView.setOnClickListener {
                    mItemClickListener?.onUpdateVoteOption(mPost.entityId, mVote, layoutPosition, mLayoutPosition)
                }
            }
        }

        inner class VotedOptionViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

            internal fun bindOption(option: VoteOption) {
                itemView.findViewById<TextView>(R.id.tv_voted_option).setTextOrEmpty(option.itemName)
                // The voted option gets the check icon and the darker text colour, and other
                // options hide the icon and use the lighter grey.
                if (option.isVote) {
                    itemView.findViewById<ImageView>(R.id.iv_selected).visible()
                    itemView.findViewById<TextView>(R.id.tv_voted_option).setTextColor(resources.getColor(R.color.color_333333))
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_selected).gone()
                    itemView.findViewById<TextView>(R.id.tv_voted_option).setTextColor(resources.getColor(R.color.color_666666))
                }
                // The bar length is this option's share of all votes. For example, 30 of 120 votes
                // gives 0.25, a quarter of the bar's width.
                itemView.findViewById<VoteProgressView>(R.id.v_vote_progress).setProgress(option.voteNum * 1.0f / mVote.voteTotalNum, option.isVote, showAnimation)
                itemView.findViewById<TextView>(R.id.tv_vote_join_count).setTextOrEmpty("${NumberFormatter.formatWanZh(option.voteNum)}")
                // Tapping a result row as a logged-in non-author re-sends the vote with a null
                // option while the vote is open, and calls onUpdateItemFavor once it has ended.
                // The post's own user gets no action. A logged-out user triggers onUpdateRefresh
                // while the vote is open, and onUpdateItemFavor after it ends. Nothing happens
                // when no listener is set.
                itemView.setOnClickListener {
                    mItemClickListener?.apply {
                        if (isLoggedInUser()) {
                            if (!isPostAuthor()) {
                                if (!mVote.endFlag) {
                                    onUpdateVoteOption(mPost.entityId, mVote, null,
                                            mLayoutPosition)
                                } else {
                                    onUpdateItemFavor(mPost, mLayoutPosition, false)
                                }
                            }
                        } else if (!mVote.endFlag) {
                            onUpdateRefresh()
                        } else {
                            onUpdateItemFavor(mPost, mLayoutPosition, false)
                        }
                    }
                }
            }
        }
    }
}
