package cn.sylatec.idxyer.post.biz.academic.follow

import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.academic.follow.AcademicFootViewHolder
import app.academic.follow.AcademicHeadViewHolder
import app.academic.follow.AcademicItemUpdateHolder
import app.academic.follow.AcademicPicTextViewHolder
import app.academic.follow.AcademicVideoViewHolder3
import app.academic.follow.EmptyFollowViewHolder
import app.academic.follow.FollowBoardItemHolder
import app.academic.follow.FollowLoginFootViewHolder
import app.academic.follow.FollowLoginOrRegisterViewHolder
import app.academic.follow.FollowVideoViewHolder
import app.academic.follow.FollowVideoViewHolder2
import app.academic.follow.FollowVideoViewHolder3
import app.academic.follow.FrequentlyReadHolder
import app.academic.follow.GotoRecommendViewHolder
import app.academic.follow.PicTextFollowHolder
import app.academic.follow.PicTextItemHolder
import app.academic.follow.ReplyItemHolder2
import app.academic.follow.VoteFollowHolder
import app.academic.follow.VoteItemHolder2
import app.util2.ToastUtils2
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.AcademicCircleBaseFragment
import cn.sylatec.idxyer.post.biz.academic.AcademicItemAdapter
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.post.biz.academic.AcademicCircleFragment
import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity
import account.UserManager
import org.greenrobot.eventbus.EventBus

/**
 * 学术圈-关注: what the followed users and subjects posted, the boards, subjects and users read
 * most, and, for a user who follows little or is logged out, a block of recommendations.
 */
class FollowedTabFragment : AcademicCircleBaseFragment<AcademicFollowPresenter>(), FollowedTabView {

    private var followedAdapter: FollowedAdapter? = null

    override fun createItemList(): AcademicItemAdapter = FollowedAdapter(mPresenter!!).also { followedAdapter = it }

    /**
     * A refresh rebuilds the list; a load-more appends the next page of followed updates.
     */
    override fun loadData(isRefresh: Boolean?, isTrack: Boolean) {
        mPresenter?.loadItems(isRefresh, isTrack)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        pendingLoad = isVisibleToUser
        if (isActivityCreated && isVisibleToUser && !isRefreshing) {
            view?.findViewById<SwipeRefreshLayout>(R.id.academic_circle_sub_srl)?.isRefreshing = true
            loadData(true, false)
            isRefreshing = true
        }
    }

    override fun getUpdatedTip(): String = getString(R.string.academic_trend_updated)

    override fun getPageName(): String = "follow"

    override fun showUnlogin() {
        showErrorState()
        view?.findViewById<TextView>(R.id.academic_circle_sub_none_tips)?.setText(R.string.academic_no_follow_content)
    }

    override fun updateItemRange(position: Int, count: Int) {
        adapter?.notifyItemRangeRemoved(position, count)
        adapter?.notifyItemRangeChanged(position, adapter!!.itemCount - position)
    }

    override fun showErrorCode(code: Int) {
        openLogin(code)
    }

    override fun notifyDataChanged() {
        adapter?.refresh()
    }

    override fun onSpecialSubscribeResult(followed: Boolean) {
        ToastUtils2.show(activity, if (followed) R.string.subscribe_board_success_tips else R.string.unsubscribe_board_success_tips)
    }

    override fun onUserSubscribeResult(followed: Boolean) {
        ToastUtils2.show(activity, if (followed) R.string.subscribe_user_success_tips else R.string.unsubscribe_user_success_tips)
    }

    override fun setDividerTypes(positions: List<Int>) {
        followedAdapter?.highlights = positions.toSet()
        adapter?.refresh()
    }

    /** "Not interested": the recommendation block closes. */
    override fun onNoMoreSuggest() {
        mPresenter?.collapseHighlights()
    }

    /** The recommendation block's "more" goes to the recommend tab. */
    override fun onUpdateShare() {
        EventBus.getDefault().postSticky(AcademicCircleFragment.TabSelectEvent(1, null))
    }

    /** "Go to the recommendations" at the end of an empty follow list. */
    override fun onUpdateRetry() {
        EventBus.getDefault().postSticky(AcademicCircleFragment.TabSelectEvent(1, null))
    }

    /** "Log in or register" in the header and footer of a logged-out list. */
    override fun onUpdateRefresh() {
        openLogin(10026)
    }

    override fun onUpdateLoginRequired() {
        openLogin(10026)
    }

    override fun onSubjectUpdateClick(subjectId: Int, isFavor: Boolean) {
        activity?.let { SubjectDetailActivity.start(it, subjectId) }
    }

    /** "All": the users the user follows. */
    override fun onUpdateBack() {
        activity?.let {
            val user = UserManager.getInstance()
            UserFollowActivity.start(it, user.userId, user.dxyUserName, "following")
        }
    }

    /** A row's follow button follows or unfollows the row's author. */
    override fun onUpdateItemView(item: AcademicItemBeanUpdate) {
        mPresenter?.toggleUserFollow(item)
    }

    override fun onUpdateItemAction(item: AcademicItemBeanUpdate, pos: Int) {
        onUpdateItemClick(item, pos)
    }

    /**
     * The follow list, from the presenter's display items: the row kind comes from the item type,
     * and for posts from what they hold (subject or user, video, pictures, reply).
     */
    class FollowedAdapter(private val presenter: AcademicFollowPresenter) : AcademicItemAdapter() {

        var highlights: Set<Int> = emptySet()

        override fun getItem(position: Int): AcademicItemBean? = null

        override fun getItemUpdate(position: Int): AcademicItemBeanUpdate? = presenter.displayItems.getOrNull(position)

        override fun getItemCount(): Int = presenter.displayItems.size

        override fun getItemViewType(position: Int): Int {
            val item = presenter.displayItems[position]
            return when (item.itemType) {
                AcademicItemBeanUpdate.ACADEMICI_CIRCLE_ITEM_TYPE_NORMAL -> when {
                    item.isReply -> TYPE_REPLY
                    item.postSpecial != null && item.isMediaVideo -> TYPE_SUBJECT_VIDEO
                    item.postSpecial != null -> TYPE_SUBJECT_POST
                    item.isMediaVideo -> TYPE_USER_VIDEO
                    item.isTextPic -> TYPE_USER_PIC_TEXT
                    else -> TYPE_USER_TEXT
                }
                AcademicItemBeanUpdate.ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_INTERESTED_IN -> when {
                    item.postSpecial != null && item.isMediaVideo -> TYPE_INTERESTED_SUBJECT_VIDEO
                    item.postSpecial != null -> TYPE_INTERESTED_SUBJECT_PIC_TEXT
                    item.isMediaVideo -> TYPE_INTERESTED_USER_VIDEO
                    item.isTextPic -> TYPE_INTERESTED_USER_PIC_TEXT
                    else -> TYPE_INTERESTED_USER_TEXT
                }
                else -> item.itemType
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            AcademicItemBeanUpdate.ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_LOGIN_HEAD -> FollowLoginOrRegisterViewHolder.create(parent)
            AcademicItemBeanUpdate.ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_LOGIN_FOOTER -> FollowLoginFootViewHolder.create(parent)
            AcademicItemBeanUpdate.ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_GOTO_RECOMMEND -> GotoRecommendViewHolder.create(parent)
            AcademicItemBeanUpdate.ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_INTERESTED_IN_HEAD -> AcademicHeadViewHolder.create(parent)
            AcademicItemBeanUpdate.ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_INTERESTED_IN_FOOT -> AcademicFootViewHolder.create(parent)
            AcademicItemBeanUpdate.ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_USER_FOLLOW_BOARD -> FrequentlyReadHolder.create(parent)
            AcademicItemBeanUpdate.ACADEMICI_CIRCLE_ITEM_TYPE_EMPTY -> EmptyFollowViewHolder.create(parent)
            TYPE_REPLY -> ReplyItemHolder2.create(parent)
            TYPE_SUBJECT_VIDEO -> FollowVideoViewHolder.create(parent)
            TYPE_SUBJECT_POST -> FollowBoardItemHolder.create(parent)
            TYPE_USER_VIDEO -> FollowVideoViewHolder3.create(parent)
            TYPE_USER_PIC_TEXT -> PicTextItemHolder.create(parent)
            TYPE_INTERESTED_SUBJECT_VIDEO -> AcademicVideoViewHolder3.create(parent)
            TYPE_INTERESTED_SUBJECT_PIC_TEXT -> AcademicPicTextViewHolder.create(parent)
            TYPE_INTERESTED_USER_VIDEO -> FollowVideoViewHolder2.create(parent)
            TYPE_INTERESTED_USER_PIC_TEXT -> PicTextFollowHolder.create(parent)
            TYPE_INTERESTED_USER_TEXT -> VoteFollowHolder.create(parent)
            else -> VoteItemHolder2.create(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is FrequentlyReadHolder) {
                holder.setCallback(updateListener)
                holder.bindFrequentlyReadList(presenter.frequentlyReadList)
            } else if (holder is AcademicItemUpdateHolder) {
                holder.listener = updateListener
                holder.bindItem(getItemUpdate(position))
            }
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,
                    if (position in highlights) R.color.color_f7f7f7 else android.R.color.white))
        }

        companion object {
            private const val TYPE_REPLY = 10
            private const val TYPE_SUBJECT_VIDEO = 11
            private const val TYPE_SUBJECT_POST = 12
            private const val TYPE_USER_VIDEO = 13
            private const val TYPE_USER_PIC_TEXT = 14
            private const val TYPE_USER_TEXT = 15
            private const val TYPE_INTERESTED_SUBJECT_VIDEO = 20
            private const val TYPE_INTERESTED_SUBJECT_PIC_TEXT = 21
            private const val TYPE_INTERESTED_USER_VIDEO = 22
            private const val TYPE_INTERESTED_USER_PIC_TEXT = 23
            private const val TYPE_INTERESTED_USER_TEXT = 24
        }
    }

    companion object {
        /** Where a board opened from this tab says it was opened from. */
        const val SOURCE_TYPE = 1

        @JvmStatic
        fun getSourceType(): Int = SOURCE_TYPE
    }
}
