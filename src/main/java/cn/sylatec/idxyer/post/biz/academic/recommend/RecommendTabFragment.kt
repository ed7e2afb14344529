/*
 * Drives the recommend tab. It builds a RecommendAdapter over its presenter, starts full reloads
 * when the tab becomes visible or is refreshed, and answers the presenter's RecommendView
 * callbacks by changing item state and notifying the adapter. A dislike runs from an avatar click
 * through loadUnlikeReasons and showDislikeReasons to a bottom-sheet dialog, which removes the
 * item and may leave an unlike-preference card in its place. The flags pendingLoad, isRefreshing
 * and isLoadingMore gate loading and the paired page start and end events, and mDataHandler exists
 * only from onActivityCreated on.
 */
package cn.sylatec.idxyer.post.biz.academic.recommend

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import account.UserManager
import analytics.PageEvent
import app.handler.DataHandler
import app.util.gone
import app.util2.ToastUtils2
import app.util2.TimeFormatter
import cn.sylatec.core.widget.dialog.DUIBottomSheetListDialog
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.AcademicCircleRecommendActivity
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.main.MainActivity
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.post.biz.academic.AcademicCircleBaseFragment
import cn.sylatec.idxyer.post.biz.academic.AcademicItemAdapter
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.data.model.OperationEvent
import cn.sylatec.idxyer.post.data.model.UnlikeReasonItem
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayState
import cn.sylatec.idxyer.post.videoplayer.VideoPlayerManager
import cn.sylatec.idxyer.user.data.model.TalentList

class RecommendTabFragment : AcademicCircleBaseFragment<RecommendPresenter>(), RecommendView {

	/**
	 * Null until onActivityCreated, or if there is no activity then; it holds the millisecond time
	 * of the last daily talent request.
	 */
	private var dateRecordPreferences: SharedPreferences? = null   // 记录日期
	/**
	 * lateinit: any use before onActivityCreated throws, which is why setUserVisibleHint checks
	 * isActivityCreated first.
	 */
	private lateinit var mDataHandler: DataHandler

	/**
	 * A null or true first means a fresh load, so both preference flags are cleared beforehand.
	 * false keeps any preference card already shown.
	 */
	override fun loadData(first: Boolean?, appendAfterRefresh: Boolean) {
		var isFirst = first
		if (isFirst == null || isFirst) {
			mPresenter?.showUnlikePreference = false
			mPresenter?.showNormalPreference = false
		}

		mPresenter?.loadItems(isFirst, appendAfterRefresh)
	}

	override fun createItemList(): AcademicItemAdapter {
		// The adapter reads everything from mPresenter, so items must change there.
		return RecommendAdapter(mPresenter)
	}

	override fun initViews() {
		super.initViews()
		adapter?.setEnabled(true)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		dateRecordPreferences = activity?.getSharedPreferences("date_record", Context.MODE_PRIVATE)
		// The host must be MainActivity, or the cast throws. The handler's callback reloads the
		// list on the activity's data looper.
		val looper = (activity as MainActivity).dataLooper
		this.mDataHandler = DataHandler(looper, Handler.Callback {
			reloadList()
			false
		})
		mPresenter?.loadOperationEvent()
		mPresenter?.loadPreferenceSetting()

		// Talents load at once only for a logged-in user; showItems may request them again once a
		// day.
		if (UserManager.getInstance().isLogin) {
			mPresenter?.loadTalents(UserManager.getInstance().dxyUserName)
		}
	}

	override fun refreshIfPending() {
		// A null first argument makes this a full reload, which clears the preference flags.
		if (pendingLoad) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.academic_circle_sub_srl)!!.isRefreshing = true
			loadData(null, false)
			isRefreshing = true
		}
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		// pendingLoad mirrors visibility and also gates trackEnter.
		pendingLoad = isVisibleToUser

		if (isActivityCreated && !isVisibleToUser) {
			mDataHandler.stop()
		}

		if (isActivityCreated && isVisibleToUser) {
			// Starts the handler only when also resumed, the same condition onResume checks from
			// the other side.
			if (isResumed) {
				mDataHandler.start()
			}
			// Skips a new load while one is already marked as refreshing.
			if (!isRefreshing) {
                view?.findViewById<SwipeRefreshLayout>(R.id.academic_circle_sub_srl)?.isRefreshing = true
				loadData(null, false)
				isRefreshing = true
			}

			trackEnter()
		} else {
			trackExit()
		}
	}

	override fun onResume() {
		super.onResume()
		if (userVisibleHint) {
			mDataHandler.start()
		}
		trackEnter()

		applyAutoPlayOption()
	}

	override fun onPause() {
		super.onPause()
		if (userVisibleHint) {
			mDataHandler.stop()
		}
		trackExit()
	}

	/**
	 * isLoadingMore doubles as an open-page flag here, so each start event is sent only once until
	 * trackExit clears the flag.
	 */
	private fun trackEnter() {
		if (isAcademicTabVisible() && !isLoadingMore && pendingLoad) {
			PageEvent.newBuilder("app_p_tag_channel_nontag")
					.id("recommend")
					.start()
			isLoadingMore = true
		}
	}

	private fun trackExit() {
		if (isAcademicTabVisible() && isLoadingMore) {
			PageEvent.newBuilder("app_p_tag_channel_nontag")
					.id("recommend")
					.end()
			isLoadingMore = false
		}
	}

	/**
	 * Sends the pull-down event after the base refresh; onRefreshClick bypasses this override.
	 */
	override fun onRefresh() {
		super.onRefresh()
		PageEvent.newBuilder()
				.event("app_e_refresh_down")
				.page("app_p_tag_channel_nontag")
				.tab("recommend")
				.send()
	}

	override fun onFollowSuccess(talent: TalentList.TalentItem, position: Int) {
		talent.followed = true
		ToastUtils2.showLong(context, R.string.subscribe_user_success_tips)
		adapter?.notifyItemChanged(position)
	}

	override fun onUnfollowSuccess(talent: TalentList.TalentItem, position: Int) {
		talent.followed = false
		ToastUtils2.showLong(context, R.string.unsubscribe_user_success_tips)
		adapter?.notifyItemChanged(position)
	}

	/**
	 * Row 0's type depends on the event, so the whole list is rebound.
	 */
	override fun onOperationEvent(event: OperationEvent) {
		adapter?.notifyDataSetChanged()
	}

    override fun showUnlogin() {
        adapter?.notifyDataSetChanged()
    }

	override fun showDislikeReasons(items: List<UnlikeReasonItem>, data: AcademicItemBean) {
		// Empty input shows no dialog. At most six reasons are kept: for 9 reasons, items[0] to
		// items[5] are shown.
		if (!items.isEmpty()) {
            val reasonList = arrayListOf<UnlikeReasonItem>()
            if (items.size <= 6) {
                reasonList.addAll(items)
            } else {
                for (i in 0..5) {
                    reasonList.add(items[i])
                }
            }
			showDislikeDialog(data, reasonList)
		}
	}

	override fun showItems(data: List<AcademicItemBean>) {
		super.showItems(data)

		// At most one talent request per calendar day. The time is stored before the request, so a
		// failed request is not retried that day, and nothing is requested if the preferences are
		// null.
		if (data.isNotEmpty()) {
			val timeRecord: Long = dateRecordPreferences?.getLong("follow_talent_last_time", 0) ?: 0
			if (dateRecordPreferences != null && !TimeFormatter.isSameDay(timeRecord, System.currentTimeMillis())) {//每天请求一次
				dateRecordPreferences?.edit()?.putLong("follow_talent_last_time", System.currentTimeMillis())?.apply()

				// 个性化推荐tab，动态列表都有数据，并且当前所在的日期和最后一次的日期不相同，则请求推荐的达人列表
				mPresenter?.loadTalents(UserManager.getInstance().dxyUserName)
			}
		}
	}

	override fun showErrorState() {
		super.showErrorState()
        view?.findViewById<TextView>(R.id.academic_circle_sub_go_follow)?.gone()
	}

	override fun onVoteOptionClick(id: Long, vote: Vote, optionId: Int?, position: Int) {
		super.onVoteOptionClick(id, vote, optionId, position)

		PageEvent.newBuilder()
				.event("app_e_click_post_vote")
				.page("app_p_tag_channel_nontag")
				.tab("recommend")
				.id(id.toString())
				.send()
	}

	override fun onLoadComplete() {
		super.onLoadComplete()

		PageEvent.newBuilder()
				.event("app_e_refresh_up")
				.page("app_p_tag_channel_nontag")
				.tab("recommend")
				.send()
	}

	private fun showDislikeDialog(bean: AcademicItemBean, list: List<UnlikeReasonItem>) {
		val items = list.map { it.reason }
		DUIBottomSheetListDialog.Builder()
				.setTitle(getString(R.string.choose_reason_of_dislike))
				.setItems(items, DialogInterface.OnClickListener { _, which ->
					list[which].run {
						// The reason is sent before the row is touched.
						mPresenter?.submitUnlikeReason(bean, this)

                        mPresenter?.apply {
                            // Skips the list update if the bean is no longer held by the
                            // presenter.
                            if (this.items.contains(bean)) {
                                if (bean.isMediaVideo) {
                                    // A video item's player is reset and all videos released
                                    // before its row goes away.
                                    VideoPlayerManager.getCurrentPlayer()?.playStatus = PlayState.NORMAL
                                    JZVideoPlayer.releaseAllVideos()
                                }

                                // The index must be taken before remove, since indexOf would then
                                // return -1.
                                val index: Int = this.items.indexOf(bean)
                                this.items.remove(bean)

                                // Only a type-1 reason on an item that canUnlikeItem accepts may
                                // show the unlike card, and only the first time. Reporting that
                                // row as changed rather than removed keeps the row count, so
                                // showUnlikePreference must fill the same index.
                                if (canUnlikeItem(bean) && isTypeOneReason(this@run)) {
                                    if (!showUnlikePreference) {    // 之前没有显示过
                                        showUnlikePreference(bean.topLabel?.label, index)
                                        adapter?.notifyItemChanged(toAdapterPosition(index))
                                    } else {
                                        adapter?.notifyItemRemoved(toAdapterPosition(index))
                                    }
                                } else {
                                    adapter?.notifyItemRemoved(toAdapterPosition(index))
                                }
                            }
                        }

						val params = HashMap<String, Any?>().apply {
							put("sourceType", bean.sourceType)
							put("entityType", bean.entityType)
							put("rdna", bean.recommAlgoModelNo)
							put("reason", this@run.reason)
						}
						PageEvent.newBuilder("app_e_rec_dislike_multi", "app_p_tag_channel_nontag")
								.id(bean.entityId)
								.channel("recommend")
								.extras(params)
								.send()
					}
				})
				.show(fragmentManager)
	}

	/**
	 * Marks the reason type that can trigger the unlike-preference card.
	 */
	private fun isTypeOneReason(it: UnlikeReasonItem) = it.type == 1

	/**
	 * The avatar click opens the dislike flow: the reasons come back through showDislikeReasons.
	 */
	override fun onAvatarClick(item: AcademicItemBean?, position: Int) {
		item?.let {
			mPresenter?.loadUnlikeReasons(it)
			PageEvent.newBuilder("app_e_rec_dislike", "app_p_tag_channel_nontag")
					.id(it.entityId)
					.channel("recommend")
					.send()
		}
	}

	override fun onCircleClick(type: Int) {
		when (type) {
			RecommendAdapter.VIEW_TYPE_PREFERENCE_ITEM -> {
                // Request code 17 is for the normal preference row and 16 for the unlike one;
                // onActivityResult treats them alike.
                AcademicCircleRecommendActivity.startForResult(this@RecommendTabFragment, 17)
			}

			RecommendAdapter.VIEW_TYPE_UNLIKE_PREFERENCE_ITEM -> {
                AcademicCircleRecommendActivity.startForResult(this@RecommendTabFragment, 16)
			}

		}
	}

	override fun onLoginRequired() {
		// Opens the operation event's page and logs it; nothing happens without an event.
		mPresenter?.operationEvent?.let {
			InfoActivity.start(activity, it.url, it.title)

			PageEvent.newBuilder("app_e_advertisement", "app_p_home_feed")
					.tab("recommend")
					.id(it.id.toString())
					.send()
		}
	}

	override fun onShareClick() {
		// Clearing the event hands row 0 back to the item mapping in the adapter.
		mPresenter?.operationEvent = null
		adapter?.notifyDataSetChanged()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Either request hides both preference cards, whatever the resultCode.
		if (requestCode == 17 || requestCode == 16) {
			mPresenter?.hideNormalPreference()
			mPresenter?.hideUnlikePreference()
			adapter?.notifyDataSetChanged()
		}
	}

	override fun getUpdatedTip(): String = resources.getString(R.string.academic_recommend_updated)

	override fun onRefreshClick() {
        val rv = view?.findViewById<RecyclerView?>(R.id.academic_circle_sub_rv)
		rv?.smoothScrollToPosition(0)

        view?.findViewById<SwipeRefreshLayout?>(R.id.academic_circle_sub_srl)?.isRefreshing = true

		// After 500 ms it calls the base onRefresh directly, so this class's pull-down event is
		// not sent for this path.
		mHandler.postDelayed({
			super@RecommendTabFragment.onRefresh()
		}, 500)
	}

	override fun onClickFavorPost(bean: AcademicItemBean?, position: Int, isFavor: Boolean) {
		super.onClickFavorPost(bean, position, isFavor)
		// Each interaction with an item resets preferenceShowCount to zero, as do onItemClick and
		// onLikeClick.
		mPresenter?.preferenceShowCount = 0
	}

	override fun onItemClick(bean: AcademicItemBean?, position: Int) {
		super.onItemClick(bean, position)
		mPresenter?.preferenceShowCount = 0
	}

	override fun onMoreClick(item: AcademicItemBean?, position: Int) {
		super.onMoreClick(item, position)
		mPresenter?.preferenceShowCount = 0
		PageEvent.newBuilder()
				.event("app_e_show_my_idea")
				.page("app_p_tag_channel_nontag")
				.id(item?.entityId)
				.channel("recommend")
				.send()
	}

	override fun onUpdateItemMore(update: AcademicItemBeanUpdate?, position: Int) {
		super.onUpdateItemMore(update, position)
		PageEvent.newBuilder()
				.event("app_e_show_my_idea")
				.page("app_p_tag_channel_nontag")
				.id(update?.entityId?.toString())
				.channel("recommend")
				.send()
	}


	override fun onLikeClick(bean: AcademicItemBean?, position: Int) {
		super.onLikeClick(bean, position)
		mPresenter?.preferenceShowCount = 0
	}

	override fun onTalentClick(item: TalentList.TalentItem, position: Int) {
		super.onTalentClick(item, position)
		// The result arrives through onFollowSuccess or onUnfollowSuccess with the same position.
		mPresenter?.toggleFollow(item, position)
	}

	override fun onRefreshStart() {
        view?.findViewById<SwipeRefreshLayout?>(R.id.academic_circle_sub_srl)?.isRefreshing = true
		loadData(null, false)
		isRefreshing = true
		// Also reloads the preference setting that onRefreshStop clears.
		mPresenter?.loadPreferenceSetting()
	}

	override fun onRefreshStop() {
		super.onRefreshStop()

		mPresenter?.preferenceSetting = null
		mPresenter?.preferenceShowCount = 0
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun getPageName(): String = "recommend"

	companion object
}
