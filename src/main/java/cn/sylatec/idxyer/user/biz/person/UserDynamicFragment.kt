/*
 * Shows one user's academic items in a RecyclerView, with a popup filter, like and vote actions,
 * and page-view tracking. The fragment reads the user id from its arguments and wraps the injected
 * adapter in an ApiService that becomes the list's adapter and switches between empty, content,
 * has-more and no-more states. It then asks UserTopicPresenter for the first page. The presenter
 * answers through showAcademicItems, onLikeResult and the vote callbacks, which change item fields
 * in place and notify the list. Vote changes posted on EventBus are copied onto matching items
 * while the view exists.
 */
package cn.sylatec.idxyer.user.biz.person

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import analytics.PageEvent
import app.error.ApiError
import app.image.PopupLocator
import app.userlist.PersonPresenter
import app.util.gone
import app.util.setTextRes
import app.util.visible
import app.util2.DensityUtils
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.dialog.DUIBottomSheetListDialog
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.UserTopic
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.model.VoteSyncEvent
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayState
import cn.sylatec.idxyer.post.videoplayer.VideoPlayerManager
import kotlinx.android.synthetic.main.user_dynameic_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserDynamicFragment: BaseBindPresenterFragment<UserTopicPresenter>(), VoteView, UserTopicView {

    /**
     * Read by initViews, which sets this fragment as its click listener and wraps it in
     * listLoader, and by onLikeResult, which looks items up by position.
     */
    lateinit var adapter: PersonPresenter

    /**
     * Stays 0 until initViews reads the arguments, and startPageTrack refuses to start while it is
     * 0.
     */
    var userId: Long = 0
        private set
    /**
     * Created only when arguments exist, and every use is null-safe, so callbacks that arrive
     * without it change no list state.
     */
    var listLoader: ApiService? = null
        private set
    /**
     * True between a started and an ended page event, so onResume and setUserVisibleHint(true)
     * firing together start only one event, and an end is sent only after a start.
     */
    private var pageTracked = false

    private lateinit var contentView: View
    private lateinit var popupWindow: PopupWindow

    /**
     * Set by onItemAction when the post detail opens, and read in onActivityResult to hide that
     * item's join-discussion prompt.
     */
    private var pendingVote: Vote? = null
    private val REQUEST_CODE = 81
    /**
     * -1 means no item is waiting for a result from the detail screen.
     */
    private var pendingPosition = -1

    companion object {
        /**
         * Stores the id under "key_user_id", the same key initViews reads with a default of 0.
         */
        fun newInstance(userId: Long): UserDynamicFragment {
            val fragment = UserDynamicFragment()
            val bundle = Bundle()
            bundle.putLong("key_user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_dynameic_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView ties refreshVoteData to the lifetime
        // of the view.
        EventBus.getDefault().register(this)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        startPageTrack()
    }

    override fun onPause() {
        super.onPause()
        endPageTrack()
    }

    /**
     * Called with false, this ends tracking even while the fragment stays resumed; with true, it
     * starts tracking only if the checks in startPageTrack pass.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            startPageTrack()
        } else {
            endPageTrack()
        }
    }

    private fun startPageTrack() {
        // Example: hidden, or userId still 0, means no event; visible with id 42 starts one event
        // and sets the flag, so a second call is skipped.
        if (!pageTracked && userVisibleHint && userId != 0L) {
            // Analytics errors are swallowed, and the flag is set only after start() returns, so a
            // failed start is tried again on the next resume or show.
            try {
                PageEvent.newBuilder("app_p_user_activity")
                        .setParam(userId.toString())
                        .start()
                pageTracked = true
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    private fun endPageTrack() {
        if (pageTracked) {
            try {
                PageEvent.newBuilder("app_p_user_activity")
                        .setParam(userId.toString())
                        .end()
                // A failed end leaves the flag true, so the next call retries the end and no new
                // start happens until it succeeds.
                pageTracked = false
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    private fun initViews() {
        // All list setup depends on the arguments; without them the list gets no adapter, yet the
        // scroll listener, the filter and the first load still run, with userId 0.
        arguments?.let {
            userId = it.getLong("key_user_id", 0)
            user_dynameic_list.layoutManager = LinearLayoutManagerWrapper(activity)
            val divider = DividerItemDecoration(activity, R.drawable.bg_f7f7f7_eight_divider, 1)
            divider.setDrawEdgeDividers(false)
            user_dynameic_list.addItemDecoration(divider)

            // The injector sets adapter when the fragment attaches, before its view is created.
            adapter.mPostItemClickListener = this

            // onRefresh does nothing because reloads go through resetVideoAndLoad; onLoadMore
            // passes false where resetVideoAndLoad passes true.
            listLoader = ApiService(activity, adapter)
            listLoader?.setCallback(object : ApiService.Callback {
                override fun onRefresh() {
                }

                override fun onLoadMore() {
                    presenter.loadAcademicItems(userId, false)
                }
            })
            // The list starts in the empty state until showAcademicItems sets the real one.
            listLoader?.showEmpty()
            listLoader?.setLoadMoreEnabled(true)
            listLoader?.setBackgroundRes(R.color.color_f7f7f7)

            user_dynameic_list.setBackgroundColor(resources.getColor(R.color.color_f7f7f7))
            user_dynameic_list.adapter = listLoader
        }

        user_dynameic_list.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The first attached child having a negative top means the top row is partly
                // scrolled off: top = -12 shows the shadow, top = 0 hides it.
                user_dynameic_list?.getChildAt(0)?.run {
                    if (top < 0){
                        iv_dynameic_list_shadow?.visible()
                    }else{
                        iv_dynameic_list_shadow?.gone()
                    }
                }
            }
        })

        initFilterPopup()

        tv_dynameic_list_fliter.setOnClickListener {
            // initFilterPopup must have run first, since contentView and popupWindow are lateinit.
            val popParams = PopupLocator.computeLocation(context, contentView, tv_dynameic_list_fliter)
            val position = popParams.position
            // Both cases shift x left by 4dp; the popup moves 15dp down when placed above and 15dp
            // up otherwise.
            if (popParams.above) {
                popupWindow.showAtLocation(ll_dynameic_list_fliter, Gravity.TOP or Gravity.START,
                        position[0] - DensityUtils.dpToPx(context, 4f),
                        position[1] + DensityUtils.dpToPx(context, 15f))
            } else {
                popupWindow.showAtLocation(ll_dynameic_list_fliter, Gravity.TOP or Gravity.START,
                        position[0] - DensityUtils.dpToPx(context, 4f),
                        position[1] - DensityUtils.dpToPx(context, 15f))
            }
            // Window alpha is put back to 1.0f after showing, as the dismiss listener also does.
            val lp = activity?.window?.attributes
            lp?.alpha = 1.0f
            activity?.window?.attributes = lp
        }

        resetVideoAndLoad()
    }

    private fun initFilterPopup() {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.dialog_dynameic_fliter, null)
        popupWindow = PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = false
        popupWindow.animationStyle = R.style.pop_window_anim
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000)) // 设置popup透明
        popupWindow.animationStyle = R.style.Animation_AppCompat_DropDownUp
        popupWindow.setOnDismissListener {
            val lp = activity?.window?.attributes
            lp?.alpha = 1.0f
            activity?.window?.attributes = lp
        }
        // Each choice sets the label and presenter.limit (all 0, posts 1, replies 2), then reloads
        // from the start and closes the popup; an unmatched id still reloads with the old limit.
        contentView.findViewById<RadioGroup>(R.id.rg_user_dynameic_fliter).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_all_dynamic -> {
                    setTextRes(tv_dynameic_list_fliter, R.string.user_all_dynamic)
                    presenter?.limit = 0
                }
                R.id.rb_fantasic_post -> {
                    setTextRes(tv_dynameic_list_fliter, R.string.only_fantastic_post)
                    presenter?.limit = 1
                }
                R.id.rb_fantasic_reply -> {
                    setTextRes(tv_dynameic_list_fliter, R.string.only_fantastic_reply)
                    presenter?.limit = 2
                }
            }
            resetVideoAndLoad()
            popupWindow.dismiss()
        }
    }

    /**
     * Any playing video is reset to NORMAL and all players are released before the first page is
     * requested again.
     */
    private fun resetVideoAndLoad() {
        val currentPlayer = VideoPlayerManager.getCurrentPlayer()
        if (null != currentPlayer) {
            currentPlayer.setPlayStatus(PlayState.NORMAL)
        }
        JZVideoPlayer.releaseAllVideos()
        presenter.loadAcademicItems(userId, true)
    }

    /**
     * The footer state comes from presenter.hasMore, not from the list passed in.
     */
    override fun showMoreUserTopics(list: List<UserTopic>?) {
        if (presenter.hasMore()) {
            listLoader?.showHasMore()
        } else {
            listLoader?.showNoMore()
        }
        listLoader?.notifyDataChanged()
    }

    override fun showRefreshError(error: ApiError?) {
        listLoader?.showError()
    }

    /**
     * presenter.academicItems holds everything loaded and list holds the latest page: nothing
     * loaded shows empty; 20 loaded with a 10-item page shows has-more; an empty page after
     * earlier ones shows no-more.
     */
    override fun showAcademicItems(list: List<AcademicItemBean>) {
        if (presenter.academicItems.isEmpty()) {
            listLoader?.showEmpty()
        } else {
            if (list.isNotEmpty()) {
                listLoader?.showHasMore()
            } else {
                listLoader?.showNoMore()
            }
            listLoader?.showContent()
        }
        listLoader?.notifyDataChanged()
        // 500 ms later the content state is set again, even when the empty state was just shown.
        Handler().postDelayed({
            listLoader?.showContent()
        }, 500)
        (activity as ProfileActivity).showNextDialog()
    }

    /**
     * Sends the current voteStatus so the presenter can choose like or unlike; items without extra
     * are ignored.
     */
    override fun onItemClick(bean: AcademicItemBean?, position: Int) {
        bean?.let {
            bean.extra?.let {
                presenter.likePost(bean.entityId, it.voteStatus, position)
            }
        }
    }

    override fun onItemToggle(bean: AcademicItemBean?, position: Int, toggle: Boolean) {
        bean?.let {
            PostDetailActivity.launchLocateComment(activity, bean.entityId.toLong(), toggle)
        }
    }

    override fun onLikeResult(isVoting: Boolean, position: Int, status: Status<Void>?) {
        if (status == null) {
            ToastUtils2.showShort(activity, getString(R.string.moderator_dingdang_fail))
            return
        }

        // On success the item is flipped locally: isVoting false with 5 votes gives voteStatus
        // true and 6 votes; isVoting true gives false and 4.
        if (status.isSuccess) {
            adapter.getItem(position)?.let {
                it.extra?.let {
                    it.voteStatus = !isVoting
                    if (isVoting) {
                        it.votes--
                    } else {
                        it.votes++
                    }
                    listLoader?.notifyDataChanged()
                }
            }
        } else if (status.errorCode == 318) {
            ToastUtils2.showShort(activity, R.string.has_voted)
        } else {
            ToastUtils2.showShort(activity, status.message)
        }
    }

    override fun showToast(message: String) {
        // Only the "locked_vote" message is shown; any other message is dropped.
        if (TextUtils.equals(message, "locked_vote")) {
            ToastUtils2.showShort(activity, getString(R.string.message_locked_vote))
        }
    }

    override fun onVote(targetId: Long, voteItemBean: Vote, optionId: Int?, position: Int) {
        // A chosen option casts the vote and logs a click; a null option opens a one-item sheet
        // whose only action cancels the vote.
        optionId?.let {
            presenter.castVote(targetId, voteItemBean, optionId, position)
            PageEvent.newBuilder()
                    .setEvent("app_e_click_post_vote")
                    .setPage("app_p_user_activity")
                    .setParam(targetId.toString())
                    .send()
        } ?: run {
            DUIBottomSheetListDialog.Builder()
                .setItems(listOf("取消投票")) { dialog, which -> presenter.cancelVote(targetId, voteItemBean, position) }
                .show(fragmentManager)
        }
    }

    override fun showUserTopics(list: List<UserTopic>?) {
    }

    override fun showRefreshErrorUnused(error: ApiError?) {
    }

    override fun onItemAction(bean: AcademicItemBean?, position: Int) {
        bean?.let {
            // Remembered so that onActivityResult can update this row once the detail screen
            // returns.
            pendingVote = it.vote
            pendingPosition = position
            PostDetailActivity.launchFromFragment(this, it.entityId.toLong(),
                    REQUEST_CODE, it.recommAlgoModelNo, it.recommTimestamp)
            PageEvent.newBuilder()
                    .setEvent("app_e_show_my_idea")
                    .setPage("app_p_user_activity")
                    .setParam(it.entityId)
                    .send()
        }
    }

    override fun onVoteReset() {
        openLogin(10026)
    }

    override fun onVoteSuccess(position: Int) {
        listLoader?.notifyItemChanged(position)
    }

    /**
     * A cancelled vote refreshes the same row as a cast one.
     */
    override fun onCancelVoteSuccess(position: Int) {
        onVoteSuccess(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a pending position are checked; any result code hides the
        // prompt.
        if (requestCode == REQUEST_CODE && pendingPosition != -1) {
            pendingVote?.showJoinDiscuss = false
            listLoader?.notifyItemChanged(pendingPosition)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshVoteData(voteSyncEvent: VoteSyncEvent) {
        // The first loaded item with the same voteId gets the new total and option list, and then
        // the whole list is redrawn; no match changes nothing.
        voteSyncEvent.run {
            voteSyncEvent.vote?.let { voteItemBean ->
                presenter.academicItems.firstOrNull {
                    it.vote?.voteId == voteItemBean.voteId
                }?.vote?.let { vote ->
                    vote.voteTotalNum = voteItemBean.voteTotalNum
                    vote.items = voteItemBean.items
                    listLoader?.notifyDataChanged()
                }
            }
        }
    }
}
