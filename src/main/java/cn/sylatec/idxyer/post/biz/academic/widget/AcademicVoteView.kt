/*
 * Renders one vote attached to an academic post: a title, a non-scrolling list of options, a
 * formatted participant count, a tip message and an optional join-discussion link. bindData must
 * run before the inner adapter is used, because the adapter and its holders read mVote, mPost,
 * mItemClickListener and mLayoutPosition from the outer view. On each bind, every option row is
 * drawn either as a clickable plain option or as a result row with a progress bar. Clicks are
 * forwarded to the listener together with the post's entity id and the list position given to
 * bindData.
 */
package cn.sylatec.idxyer.post.biz.academic.widget

import account.UserManager
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.image.NumberFormatter
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.model.VoteOption
import cn.sylatec.idxyer.post.biz.academic.AcademicItemListener
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import kotlinx.android.synthetic.main.item_academic_vote_option.view.*
import kotlinx.android.synthetic.main.item_academic_vote_option_voted.view.iv_selected
import kotlinx.android.synthetic.main.item_academic_vote_option_voted.view.tv_voted_option
import kotlinx.android.synthetic.main.item_academic_vote_option_voted.view.v_vote_progress
import kotlinx.android.synthetic.main.view_academic_vote.view.*

@Suppress("UNUSED")
class AcademicVoteView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Set only in bindData; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var mPost: AcademicItemBean

    lateinit var mVote: Vote

    var mItemClickListener: AcademicItemListener? = null

    // Position of this view in the enclosing list, passed back in every listener callback.
    var mLayoutPosition: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_academic_vote, this, true)
    }

    fun bindData(
            vote: Vote, data: AcademicItemBean, position: Int, onItemClickListener: AcademicItemListener?
    ) {
        mVote = vote
        mItemClickListener = onItemClickListener
        mLayoutPosition = position
        mPost = data

        tv_vote_title.setTextOrEmpty(vote.voteTitle)

        // Vertical scrolling is disabled so the options list takes its full height inside the
        // outer scrolling list; a new manager is created on every bind.
        rv_vote_options.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // Recycled views are bound again, so this check keeps dividers from stacking up on each
        // bind.
        if (rv_vote_options.itemDecorationCount == 0) {
            rv_vote_options
                    .addItemDecoration(DividerItemDecoration(context, R.drawable.bg_transparent_eight_divider, 1))
        }

        val hasVotedOption = mVote.items?.firstOrNull { it.isVote }
        // The first bind that sees a chosen option animates the progress bars and then sets
        // showAnimation, so later binds of the same Vote draw them static. With no chosen option
        // the flag is cleared, so the next choice animates again.
        if (hasVotedOption != null) {
            if (!mVote.showAnimation) {
                rv_vote_options.adapter = VoteOptionAdapter(true)
                mVote.showAnimation = true
            } else {
                rv_vote_options.adapter = VoteOptionAdapter(false)
            }
        } else {
            rv_vote_options.adapter = VoteOptionAdapter(false)
            mVote.showAnimation = false
        }
        // The total count is formatted by NumberFormatter.formatWanZh before display.
        tv_vote_join_count.setTextOrEmpty("${NumberFormatter.formatWanZh(vote.voteTotalNum)}")
        tv_vote_days_left.setTextOrEmpty(vote.tipMsg)

        if (vote.showJoinDiscuss) {
            tv_join_discuss.visible()
        } else {
            tv_join_discuss.gone()
        }

        // The click uses the data and position captured from this bind.
        tv_join_discuss.setOnClickListener {
            mItemClickListener?.onMoreClick(data, position)
        }
    }

    inner class VoteOptionAdapter(val showAnimation: Boolean) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>(
            ) {

        private val typeOption = 1
        private val typeVoted = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == typeOption) {
                return OptionViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_academic_vote_option, parent, false)
                )
            } else if (viewType == typeVoted) {
                return VotedOptionViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.item_academic_vote_option_voted, parent, false)
                )
            }
            // Any unknown view type falls back to the plain option row.
            return OptionViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_academic_vote_option, parent, false)
            )
        }

        override fun getItemCount(): Int = mVote.items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is OptionViewHolder -> holder.bindOption(mVote.items[position])
                is VotedOptionViewHolder -> holder.bindVotedOption(mVote.items[position])
                else -> {
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The result does not depend on position, so all rows share one type. For example, an
            // open vote with nothing chosen, viewed by a non-author, shows only plain options;
            // once any item has isVote set, every row becomes a result row.
            if (!mVote.endFlag && hasNoVotedItem() && !isCurrentUserAuthor()) {
                return typeOption
            }
            return typeVoted
        }

        private fun hasNoVotedItem(): Boolean {
            return mVote.items.firstOrNull { it.isVote } == null
        }

        private fun isLoggedIn(): Boolean {
            return UserManager.getInstance().isLogin
        }

        private fun isCurrentUserAuthor(): Boolean {
            // Compares the logged-in user's id with the post author's id; a post without a user
            // compares against null.
            return UserManager.getInstance().userId == mPost.user?.userId
        }

        inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bindOption(option: VoteOption) = with(itemView) {
                tv_option.setTextOrEmpty(option.itemName)
                setOnClickListener {
                    // Passes this row's index as the chosen option together with the outer list
                    // position.
                    mItemClickListener?.onVoteOptionClick(mPost.entityId.toLong(), mVote, layoutPosition, mLayoutPosition)
                }
            }
        }

        inner class VotedOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bindVotedOption(option: VoteOption) = with(itemView) {
                tv_voted_option.setTextOrEmpty(option.itemName)
                if (option.isVote) {
                    iv_selected.visible()
                    tv_voted_option.setTextColor(this@AcademicVoteView.resources.getColor(R.color.color_333333))
                } else {
                    iv_selected.gone()
                    tv_voted_option.setTextColor(this@AcademicVoteView.resources.getColor(R.color.color_666666))
                }

                // The bar fraction is this option's votes over the total; 30 of 120 gives 0.25.
                v_vote_progress.setProgress(
                        option.voteNum * 1.0f / mVote.voteTotalNum, option.isVote, showAnimation
                )
                // Shows this option's own vote count, formatted the same way as the total.
                tv_vote_join_count.setTextOrEmpty("${NumberFormatter.formatWanZh(option.voteNum)}")

                // Click routing on a result row: a logged-in non-author on an open vote gets
                // onVoteOptionClick with no option index. On an ended vote, onClickFavorPost is
                // called with false. The author gets no callback at all. A logged-out user on an
                // open vote triggers onRetryClick instead.
                setOnClickListener {
                    if (mItemClickListener != null) {
                        if (isLoggedIn()) {
                            // 作者不可投票
                            if (!isCurrentUserAuthor()) {
                                if (!mVote.endFlag) {
                                    mItemClickListener?.onVoteOptionClick(mPost.entityId.toLong(), mVote, null, mLayoutPosition)
                                } else {
                                    mItemClickListener?.onClickFavorPost(mPost, mLayoutPosition, false)
                                }
                            }
                        } else {
                            if (!mVote.endFlag) {
                                mItemClickListener?.onRetryClick()
                            } else {
                                mItemClickListener?.onClickFavorPost(mPost, mLayoutPosition, false)
                            }
                        }
                    }
                }
            }
        }
    }
}
