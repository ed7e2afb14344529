/*
 * Presenter for a recommendation list that fetches pages from PostRepository and splices extra
 * marker beans into the shared items list. The logged-in feed and a board/topic feed built from
 * stored guide preferences are chosen by login state. Preference prompts, the last-seen marker and
 * the talent card are inserted by entityType. The lazy markers are later removed through the same
 * instances. When an operation event is loaded and no tab header is shown, getItemCount, getItemAt
 * and toAdapterPosition all shift by one slot for the event. Network results are observed on the
 * Android main thread before they touch items or the view.
 */
package cn.sylatec.idxyer.post.biz.academic.recommend

import android.text.TextUtils
import account.UserManager
import app.data.PostRepository
import app.error.ApiError
import app.image.DateUtils2
import app.subscriber.ErrorSubscriber
import app.data.repository.UserManager as UserRepository
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.model.PreferenceSetting
import cn.sylatec.idxyer.post.biz.academic.AcademicListPresenter
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.OperationEvent
import cn.sylatec.idxyer.post.data.model.UnlikeReasonItem
import cn.sylatec.idxyer.post.data.model.UnlikeReasons
import cn.sylatec.idxyer.user.data.model.TalentList
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 论文 recommend presenter
 */
class RecommendPresenter : AcademicListPresenter<RecommendView>() {

    /**
     * Must be assigned before any request method runs; reading a lateinit property that was never
     * set throws UninitializedPropertyAccessException.
     */
    lateinit var mDataManager: PostRepository

    /**
     * Set only by loadOperationEvent and never cleared here; while it is non-null and showTab is
     * false, adapter position 0 belongs to the event and every item sits one slot later.
     */
    var operationEvent: OperationEvent? = null

    /**
     * 是否显示默认个性化设置入口
     */
    var showNormalPreference = false

    /**
     * 是否显示不再显示 xx 相关的个性化设置
     */
    var showUnlikePreference = false

    /**
     * 是否显示Tab选择入口
     */
    var showTab = false

    /**
     * 普通的个性化设置
     */
    var preferenceSetting: PreferenceSetting? = null

    /**
     * 不再显示 xx 相关的 个性化设置设置
     */
    var unlikePreferenceSetting: PreferenceSetting? = null

    /**
     * 登录状态下列表刷新的次数
     */
    var preferenceShowCount = 0

    /**
     * 公共的个性化设置的item
     */
    private val mNormalPreferenceSettingItem by lazy {
        // Each lazy marker is built once per presenter, so updateNormalPreference and
        // hideNormalPreference add and remove this same object rather than a fresh bean.
        AcademicItemBean().apply {
            entityType = 110
        }
    }

    /**
     * 不在显示xx的个性化设置的item
     */
    private val mUnlikePreferenceSettingItem by lazy {
        AcademicItemBean().apply {
            entityType = 111
        }
    }

    /**
     * 上次浏览到
     */
    private val mLastSeeingItemBean by lazy {
        // onItemsLoaded removes and re-adds this single instance, which keeps the last-seen marker
        // at the tail after a final page.
        AcademicItemBean().apply {
            entityType = 100
        }
    }

    /**
     * 推荐用户item的插入位置
     */
    private val talentInsertPosition = 5

    /**
     * 关注或者取消关注用户
     */
    fun toggleFollow(talent: TalentList.TalentItem, position: Int) {
        // A followed talent is unsubscribed by user id; otherwise it is subscribed with id and
        // username; the view is told only when the returned state reports success.
        if (talent.followed) {
            // 取消关注
            UserRepository.getInstance().unsubscribeUser(talent.userId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ErrorSubscriber<BaseState>(this) {
                        override fun onNext(state: BaseState?) {
                            if (state?.isSuccess == true) {
                                view?.onUnfollowSuccess(talent, position)
                            }
                        }

                        override fun shouldInterceptError(error: ApiError?): Boolean = false
                    })
        } else {
            UserRepository.getInstance().subscribeUser(talent.userId, talent.username).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ErrorSubscriber<BaseState>(this) {
                        override fun onNext(state: BaseState?) {
                            if (state?.isSuccess == true) {
                                view?.onFollowSuccess(talent, position)
                            }
                        }

                        override fun shouldInterceptError(error: ApiError?): Boolean = false
                    })
        }
    }

    /**
     * 加载数据
     */
    override fun requestItems(page: Int, sort: Boolean?, newList: Boolean): Observable<List<AcademicItemBean>> {
        // Login state picks the source; in both branches a sort of null or true counts as a
        // refresh and overwrites showTab, while false keeps the value from the last refresh.
        return if (UserManager.getInstance().isLogin) {
            // 已登录的用户, 加载正常数据
            mDataManager.fetchRecommendData(page, sort).map { academicList ->
                if (sort == null || sort) {
                    // 下拉刷新
                    showTab = academicList.showTab
                }
                // When the response asks for a tab and has items, a fresh bean with entityType 112
                // goes to index 0 ahead of them, so a 10-item page yields 11 entries; otherwise
                // the items list is returned unchanged, null included.
                if (academicList.showTab) {
                    // 当前获取到的数据是走的兴趣tab从执行数据
                    if (academicList.items != null) {
                        return@map mutableListOf<AcademicItemBean>().apply {
                            // 需要显示tab
                            val item = AcademicItemBean().apply {
                                entityType = 112
                            }
                            add(0, item)
                            addAll(academicList.items!!)
                        }
                    }
                }
                // 默认
                return@map academicList.items
            }

        } else {
            // 未登录走推荐数据

            val boardId = PreferencesHelper.getInstance().getString("guide_board_ids", "")
            val topic = PreferencesHelper.getInstance().getString("guide_topic_ids", "")
            // Logged-out users get a feed keyed by the stored guide_board_ids and guide_topic_ids
            // strings, which default to empty when never saved.
            mDataManager.fetchRecommendDataForBoard(page, sort, boardId, topic).map { academicList ->
                if (sort == null || sort) {
                    // 下拉刷新
                    showTab = academicList.showTab
                }
                if (academicList.showTab) {
                    // 当前获取到的数据是走的兴趣tab从执行数据
                    if (academicList.items != null) {
                        return@map mutableListOf<AcademicItemBean>().apply {
                            // 需要显示tab
                            val item = AcademicItemBean().apply {
                                entityType = 112
                            }
                            add(0, item)
                            addAll(academicList.items!!)
                        }
                    }
                }
                // 默认
                return@map academicList.items
            }
        }
    }

    /**
     * 获取指定位置的item
     */
    override fun getItemAt(position: Int): AcademicItemBean? {
        // Example with an event and no tab: position 0 becomes -1 and returns null for the event
        // slot, while position 3 maps to items[2].
        var realPosition = position
        if ((operationEvent != null && !showTab)) {
            // 第一位的位置是运营活动, 则减一下 获取等长度的position
            realPosition--
        }
        val totalSize = items.size
        // Out-of-range positions, including the event slot, yield null instead of throwing.
        if (realPosition < 0 || totalSize <= realPosition) {
            // position 数组越界检查
            return null
        }
        return items[realPosition]
    }

    /**
     * 总数
     */
    fun getItemCount(): Int {
        val totalSize = items.size
        // Counts the extra event slot, so 10 items report 11, matching the offset in getItemAt.
        return if (operationEvent != null && !showTab) {
            // 首个是运营配置
            totalSize + 1
        } else {
            // 普通的返回
            totalSize
        }
    }

    /**
     * 获取实际的 adapter position
     */
    fun toAdapterPosition(position: Int): Int {
        // 如果有运营配置, 运营配置在第一个, 则需要添加1的偏移量
        return if (operationEvent != null && !showTab) {
            // Like getItemCount and getItemAt, this offset applies only when the tab header is
            // absent, so the result matches the slot those two methods use.
            position + 1
        } else {
            position
        }
    }

    /**
     * 将上次浏览位置标记移到列表末尾
     */
    override fun onItemsLoaded(isNew: Boolean?, hasMore: Boolean) {
        // 非下拉加载 && 有数据才需要显示赏析位置提示
        if (!hasMore && items.isNotEmpty()) {
            // Runs only when no more pages remain and the list is not empty; removing first keeps
            // the marker from being appended twice.
            items.remove(mLastSeeingItemBean)
            items.add(mLastSeeingItemBean)
        }
        // Each logged-in load with no further pages advances the preference counter, whether or
        // not the list has items.
        if (!hasMore && UserManager.getInstance().isLogin) {
            // 加载完首页换一批换成功后 需要改变 显示tips的方式
            advancePreferenceStage()
        }
    }

    /**
     * 恢复到普通的屏蔽入口
     */
    fun hideUnlikePreference() {
        showUnlikePreference = false
        // remove does nothing if the marker is not in the list, so calling this twice is harmless.
        items.remove(mUnlikePreferenceSettingItem)
    }

    /**
     * 显示不再显示xx卡片
     */
    fun showUnlikePreference(title: String?, position: Int) {
        showUnlikePreference = true
        // position must lie in 0..items.size or MutableList.add throws IndexOutOfBoundsException.
        items.add(position, mUnlikePreferenceSettingItem)
        // unlikePreferenceSetting stays null until loadPreferenceSetting succeeds, so before then
        // only the flag and list change; the title is rewritten only for a non-null title, while
        // the button text is always set.
        unlikePreferenceSetting?.apply {
            if (title != null) {
                this.title = "不再出现 「$title」 内容，更新推荐设置"
            }
            buttonName = "更新专属推荐"
        }
    }

    /**
     * 隐藏普通的个性化设置入口
     */
    fun hideNormalPreference() {
        showNormalPreference = false
        items.remove(mNormalPreferenceSettingItem)
    }

    /**
     * 获取个性化设置
     */
    fun loadPreferenceSetting() {
        // Logged-out users never fetch the setting, so preferenceSetting stays null and
        // updateNormalPreference does nothing for them.
        if (!UserManager.getInstance().isLogin) {
            return
        }
        mDataManager.fetchPreferenceSetting().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<PreferenceSetting>(this) {
                    override fun onNext(setting: PreferenceSetting?) {
                        if (setting != null) {
                            // A null setting is ignored; otherwise the normal setting and a copy()
                            // for the unlike prompt are stored before the normal prompt is
                            // re-evaluated and the view notified.
                            preferenceSetting = setting
                            unlikePreferenceSetting = preferenceSetting?.copy()
                            updateNormalPreference()
                            view?.showUnlogin()
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return true
                    }
                })
    }

    /**
     * 加载推荐的用户列表
     */
    fun loadTalents(userName: String) {
        mDataManager.fetchRecommendExperts(userName).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<TalentList.TalentItem>>(this) {
                    // A null or empty talent list adds nothing and skips hideLoading; otherwise at
                    // most the first three talents go into one bean with entityType 20.
                    override fun onNext(talents: List<TalentList.TalentItem>?) {
                        if (talents.isNullOrEmpty()) {
                            // 数据为空
                            return
                        }
                        // 添加talent model
                        AcademicItemBean().apply {
                            entityType = 20
                            this.talents = talents.take(3)
                        }.run {
                            // 列表不足, 则往后添加
                            if (talentInsertPosition > this@RecommendPresenter.items.size) {
                                // Example: with 3 items the card is appended at index 3; with 8
                                // items it goes to index 5; with exactly 5 it is inserted at 5,
                                // which is also the end.
                                this@RecommendPresenter.items.add(this)
                            } else {
                                // 列表长度足够, 插入到指定位置
                                this@RecommendPresenter.items.add(talentInsertPosition, this)
                            }
                        }
                        view?.hideLoading()
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return true
                    }
                })
    }

    /**
     * 请求加载不感兴趣的理由
     */
    fun loadUnlikeReasons(data: AcademicItemBean) {
        // Reasons are fetched by the item's entityType and its entityId converted with toInt().
        mDataManager.fetchUnlikeReasons(data.entityType, data.entityId.toInt())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<UnlikeReasons>(this) {
                    override fun onNext(reasons: UnlikeReasons?) {
                        // Reasons that arrive after the view detaches are dropped, and a null
                        // response shows nothing.
                        reasons?.takeIf {
                            // 页面仍处于绑定状态
                            this@RecommendPresenter.isViewAttached()
                        }?.apply {
                            // 显示 不感兴趣的理由
                            view?.showDislikeReasons(items, data)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }
                })
    }

    /**
     * 提交不感兴趣的理由
     */
    fun submitUnlikeReason(data: AcademicItemBean, reason: UnlikeReasonItem) {
        // The reason is serialized to JSON and URL-encoded as UTF-8; if encoding throws, the raw
        // JSON is sent instead.
        var reasonString = Gson().toJson(reason)
        try {
            reasonString = URLEncoder.encode(reasonString, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // Both success and error handlers are empty, so the result is ignored and neither the list
        // nor the view changes.
        mDataManager.unlikeContent(data.entityType, data.entityId.toInt(), reasonString)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})
    }

    /**
     * 获取运营活动入口
     */
    fun loadOperationEvent() {
        mDataManager.fetchOperationEvent().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<OperationEvent>(this) {
                    override fun onNext(event: OperationEvent?) {
                        // Events without a URL are ignored, so operationEvent changes only when an
                        // event with a URL arrives.
                        if (event != null && !TextUtils.isEmpty( event.url)) {
                            operationEvent = event
                            view?.onOperationEvent(event)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }
                })
    }

    /**
     * 是否可以对当前item进行不感兴趣的操作
     */
    fun canUnlikeItem(data: AcademicItemBean): Boolean {
        // Returns true for every item; the argument is not examined.
        return true
    }

    /**
     * 定制化推荐提示
     */
    private fun isCustomizePreferenceStage() = preferenceShowCount == 3

    /**
     * True when the stored show time of the normal prompt falls on a different day than now, as
     * judged by DateUtils2.isSameDay.
     */
    private fun isNotShownToday(): Boolean {
        return !DateUtils2.isSameDay(ConfigPreferences.getNormalPreferenceSettingShowTime(), System.currentTimeMillis())
    }

    private fun advancePreferenceStage() {
        // The counter starts at 0 and increments once per call, so this branch fires on the fourth
        // call, when updateNormalPreference also sees isCustomizePreferenceStage as true; the new
        // title and button text are set after that re-evaluation.
        if (preferenceShowCount == 3) {
            // 当第三次刷新时, 更新普通item信息提示
            updateNormalPreference()
            preferenceSetting?.title = "找不到感兴趣的内容？定制自己的首页"
            preferenceSetting?.buttonName = "定制专属推荐"

        }
        preferenceShowCount++
    }

    /**
     * 检查并刷新普通的提示
     */
    fun updateNormalPreference() {
        preferenceSetting?.let {
            // Example: with show false, the prompt appears only while the counter is 3, and in any
            // case not again on a day it was already shown.
            showNormalPreference = (it.show || isCustomizePreferenceStage()) && isNotShownToday()
            if (showNormalPreference) {
                // 显示该条提示
                mNormalPreferenceSettingItem.run {
                    // Removing before inserting keeps this marker from appearing twice; it goes to
                    // index 0 only when the list has items.
                    items.remove(this)
                    // 如果有model则插入到第一位上
                    if (items.isNotEmpty()) {
                        items.add(0, this)
                    }
                    // The show time is saved even when the list was empty and nothing was
                    // inserted, so isNotShownToday turns false for the rest of the day.
                    ConfigPreferences.setNormalPreferenceSettingShowTime(System.currentTimeMillis())
                }
            }
        }
    }

}
