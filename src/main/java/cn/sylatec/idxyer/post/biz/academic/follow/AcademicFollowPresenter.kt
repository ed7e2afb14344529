/*
 * Assembles the followed tab's row list from three sources (frequently read entries, followed
 * updates and recommended items) and hands it to the view. Rows are AcademicItemBeanUpdate objects
 * whose itemType marks their role: negative codes for special rows and 1 for recommended content.
 * loadItems routes each request by login state, the showLoading flag and firstLoad, and the
 * combined load sets firstLoad according to whether followed updates came back. After a change to
 * the recommendation block, updateHighlights recomputes the row indices passed to setDividerTypes,
 * and collapseHighlights removes that block. Follow toggles update the tapped row and copy the new
 * status to matching rows in the block.
 */
package cn.sylatec.idxyer.post.biz.academic.follow

import account.UserManager
import app.data.PostRepository
import app.error.ApiError
import app.image.TimeUtils
import app.subscriber.ErrorSubscriber
import errorcallback.DataCallback
import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.post.biz.academic.AcademicListPresenter
import cn.sylatec.idxyer.post.data.model.AcademicCircleList
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.data.model.FrequentlyRead
import cn.sylatec.idxyer.subject.data.model.SubjectFollowStatus
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import javax.inject.Inject
import rx.Observable
import app.data.repository.UserManager as UserFollowManager
import subject.di.SubjectRepository

class AcademicFollowPresenter :
    AcademicListPresenter<FollowedTabView>() {
    @Inject
    lateinit var dataManager: PostRepository
    @Inject
    lateinit var subjectDataManager: SubjectRepository

    /**
     * 常读列表
     */
    val frequentlyReadList: MutableList<FrequentlyRead> = mutableListOf()

    /**
     * 页面item集合
     */
    val displayItems: MutableList<AcademicItemBeanUpdate> = mutableListOf()
    /**
     * Set by loadCombinedData. False when followed updates were returned, so the next paged load
     * (showLoading true) calls appendNextPage; true sends it to loadRefreshedPage instead.
     * addSectionItems also uses it to pick interestedHeadType 0 or 1.
     */
    var firstLoad = true
    /**
     * Row indices sent to the view through setDividerTypes. updateHighlights fills it, and
     * clearHighlights empties it and pushes the empty list.
     */
    private val highlightPositions: MutableList<Int> = mutableListOf()

    /**
     * Emits an empty list, and getItemAt below returns null; the rows shown come from displayItems
     * instead.
     */
    override fun requestItems(page: Int, filter: Boolean?, showFilter: Boolean): Observable<List<AcademicItemBean>> {
        return Observable.just(emptyList())
    }

    override fun getItemAt(position: Int): AcademicItemBean? {
        return null
    }

    /**
     * When logged out, every call goes through loadPage. When logged in, showLoading true fetches
     * one more page from whichever source firstLoad selects, and showLoading false rebuilds the
     * whole list through loadCombinedData.
     */
    override fun loadItems(clearItems: Boolean?, showLoading: Boolean) {
        if (!UserManager.getInstance().isLogin()) {
            firstLoad = true
            loadPage(showLoading)
        } else {
            if (showLoading) {
                if (firstLoad) loadRefreshedPage() else appendNextPage()
            } else {
                firstLoad = true
                loadCombinedData()
            }
        }
    }

    /**
     * Appends a page of followed updates with their own itemType kept, and passes the raw response
     * to the view even when it is empty.
     */
    private fun appendNextPage() {
        subscribe(dataManager.fetchFollowData(false), object : DataCallback<AcademicCircleList<AcademicItemBeanUpdate>>() {
            override fun onSuccess(results: AcademicCircleList<AcademicItemBeanUpdate>) {
                if (hasResults(results)) {
                    displayItems.addAll(results.result!!)
                    view?.showCircleList(results)
                } else {
                    view?.showCircleList(results)
                }
            }
        })
    }

    /**
     * Appends a page of recommended items, retyped to 1 so countHighlights includes them, then
     * recomputes highlight positions over the grown block.
     */
    private fun loadRefreshedPage() {
        subscribe(dataManager.fetchFollowInterested(false), object : DataCallback<AcademicCircleList<AcademicItemBeanUpdate>>() {
            override fun onSuccess(results: AcademicCircleList<AcademicItemBeanUpdate>) {
                if (hasResults(results)) {
                    markNormalItems(results.result!!)
                    displayItems.addAll(results.result!!)
                    updateHighlights()
                    view?.showCircleList(results)
                } else {
                    view?.showCircleList(results)
                }
            }
        })
    }

    private fun loadPage(showLoading: Boolean) {
        // The request flag is the inverse of showLoading. A refresh (showLoading false) replaces
        // displayItems with a -1 top row plus a headed recommendation section, and calls
        // showUnlogin when nothing came back. A paged load adds recommended items without a
        // section header.
        subscribe(dataManager.fetchFollowInterested(!showLoading), object : DataCallback<AcademicCircleList<AcademicItemBeanUpdate>>() {
            override fun onSuccess(results: AcademicCircleList<AcademicItemBeanUpdate>) {
                if (!showLoading) {
                    clearHighlights()
                    if (hasResults(results)) {
                        displayItems.clear()
                        displayItems.add(createHeaderItem())
                        addSectionItems(results.result!!, !showLoading, false)
                        view?.showUpdateItems(displayItems)
                    } else {
                        view?.showUnlogin()
                    }
                } else {
                    if (hasResults(results)) {
                        addSectionItems(results.result!!, !showLoading, false)
                        view?.showCircleList(results)
                    } else {
                        view?.showCircleList(results)
                    }
                }
            }

            // Refreshes show the API message and paged loads show a generic load error; either way
            // true is returned.
            override fun shouldInterceptError(apiError: ApiError?): Boolean {
                if (!showLoading) {
                    view?.showError(apiError?.content)
                } else {
                    view?.showLoadError()
                }
                return true
            }
        })
    }

    /**
     * A -1 row is placed first in the list, and only by logged-out refreshes in loadPage.
     */
    private fun createHeaderItem(): AcademicItemBeanUpdate {
        return AcademicItemBeanUpdate().apply {
            itemType = -1
        }
    }

    private fun loadCombinedData() {
        // onErrorReturn turns a failure of any single source into an empty value, so zip still
        // emits and the list is built from whatever succeeded.
        val frequentlyReadObs = dataManager.fetchFrequentlyRead().onErrorReturn { emptyList() }
        val newUpdateObs = dataManager.fetchFollowData(true).onErrorReturn { AcademicCircleList<AcademicItemBeanUpdate>() }
        val recommendationObs = dataManager.fetchFollowInterested(true).onErrorReturn { AcademicCircleList<AcademicItemBeanUpdate>() }
        // The zip function rebuilds displayItems in place and returns that same list to onSuccess.
        // The order is the frequently-read row, then one of four layouts: followed updates with
        // the recommendation block spliced in, followed updates alone, the recommendation block
        // alone, or a -7 end row when both are empty.
        subscribe(io.reactivex.Observable.zip(frequentlyReadObs, newUpdateObs, recommendationObs, io.reactivex.functions.Function3 { frequentlyRead, newUpdates, recommendations ->
            clearHighlights()
            displayItems.clear()
            setFrequentlyReadItems(frequentlyRead)
            if (hasResults(newUpdates)) {
                // Followed updates exist, so later pages come from fetchFollowData through
                // appendNextPage.
                firstLoad = false
                if (hasResults(recommendations)) {
                    appendInterestedItems(newUpdates.result!!, recommendations.result!!)
                } else {
                    appendDisplayItems(newUpdates.result!!)
                }
            } else {
                // Without followed updates, later pages come from the recommendation source
                // through loadRefreshedPage.
                firstLoad = true
                if (hasResults(recommendations)) {
                    addSectionItems(recommendations.result!!, true, false)
                } else {
                    addEndItem()
                }
            }
            displayItems
        }), object : DataCallback<List<AcademicItemBeanUpdate>>() {
            override fun onSuccess(results: List<AcademicItemBeanUpdate>) {
                view?.showUpdateItems(results)
            }

            // Each source already maps its own errors to empty values, so this handles only errors
            // raised by the zipped stream itself.
            override fun shouldInterceptError(apiError: ApiError?): Boolean {
                view?.showError(apiError?.content)
                return true
            }
        })
    }

    private fun markNormalItems(results: List<AcademicItemBeanUpdate>) {
        results.forEach {
            it.itemType = 1
        }
    }

    /**
     * Rebuilds frequentlyReadList on every combined load. When entries exist, it appends a
     * trailing FrequentlyRead(-1) entry and adds one -6 row to displayItems to host the list.
     */
    private fun setFrequentlyReadItems(results: List<FrequentlyRead>) {
        frequentlyReadList.clear()
        if (results.isNotEmpty()) {
            frequentlyReadList.addAll(results)
            frequentlyReadList.add(FrequentlyRead(-1))
            // 常读列表对应的条目
            displayItems.add(AcademicItemBeanUpdate().apply {
                itemType = -6
            })
        }
    }

    /**
     * Public so callers can append a -2 row at the end of displayItems; that row is not counted as
     * part of the recommendation block.
     */
    fun addLoadingItem() {
        displayItems.add(AcademicItemBeanUpdate().apply {
            itemType = -2
        })
    }

    fun addErrorItem() {
        displayItems.add(AcademicItemBeanUpdate().apply {
            itemType = -3
        })
    }

    // 关注动态和推荐内容都为空时添加
    private fun addEndItem() {
        displayItems.add(AcademicItemBeanUpdate().apply { itemType = -7 })
    }

    /**
     * Returns false for both a null and an empty result list; the !! uses after each call rely on
     * this check.
     */
    private fun hasResults(results: AcademicCircleList<AcademicItemBeanUpdate>): Boolean {
        return results.result != null && results.result!!.isNotEmpty()
    }

    /**
     * Splits followed updates at the first item whose sort time TimeUtils.isRecent accepts, and
     * places the recommendation block, with its header and end row, in between. Example: with five
     * updates where item 2 is the first accepted, the list gets updates 0 and 1, then the block,
     * then updates 2 to 4. If no item is accepted, the block goes last.
     */
    private fun appendInterestedItems(newUpdate: List<AcademicItemBeanUpdate>, recommendation: List<AcademicItemBeanUpdate>) {
        val splitIndex = findSplitIndex(newUpdate)
        displayItems.addAll(newUpdate.subList(0, splitIndex))
        addSectionItems(recommendation, true, true)
        displayItems.addAll(newUpdate.subList(splitIndex, newUpdate.size))
    }

    /**
     * With a header, old highlight positions are cleared before the -4 row is added. Every result
     * is retyped to 1, whatever type it arrived with.
     */
    private fun addSectionItems(results: List<AcademicItemBeanUpdate>, header: Boolean, hasEnd: Boolean) {
        if (header) {
            clearHighlights()
            // 推荐区头部
            displayItems.add(AcademicItemBeanUpdate().apply {
                itemType = -4
                interestedHeadType = if (firstLoad) 0 else 1
            })
        }
        markNormalItems(results)
        displayItems.addAll(results)
        if (hasEnd) {
            // 推荐区尾部
            displayItems.add(AcademicItemBeanUpdate().apply { itemType = -5 })
        }
        updateHighlights()
    }

    /**
     * Assumes the block runs contiguously from the first -4 row, and counts every -4, 1 and -5 row
     * in the whole list. It records count minus one indices starting at the header. Example: a
     * header at index 3 with four items and an end row gives count 6 and positions 3 to 7. With no
     * header, or fewer than two such rows, it clears the positions instead.
     */
    private fun updateHighlights() {
        val position = findHeaderIndex()
        val highlightCount = countHighlights()
        if (position == -1 || highlightCount < 2) {
            clearHighlights()
            return
        }
        for (i in 0..highlightCount - 2) {
            highlightPositions.add(position + i)
        }
        notifyHighlightPositions()
    }

    private fun appendDisplayItems(newData: List<AcademicItemBeanUpdate>) {
        displayItems.addAll(newData)
    }

    private fun findSplitIndex(results: List<AcademicItemBeanUpdate>): Int {
        for (i in results.indices) {
            if (TimeUtils.isRecent(getSortTime(results[i]))) {
                return i
            }
        }
        return results.size
    }

    /**
     * A zero collectTime counts as unset and falls back to createTime.
     */
    private fun getSortTime(item: AcademicItemBeanUpdate): Long {
        val postSpecial = item.postSpecial
        return if (postSpecial != null && postSpecial.collectTime != 0L) postSpecial.collectTime else item.createTime
    }

    /**
     * Removes every -4, 1 and -5 row, clears highlights and tells the view that count rows
     * starting at the header index changed, then calls closeRecommend. The rows are removed before
     * the request and are not restored if it fails; its success result is ignored.
     */
    fun collapseHighlights() {
        val position = findHeaderIndex()
        val count = countHighlights()
        if (position != -1 && count != 0) {
            val iterator = displayItems.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (isHighlightItem(item)) {
                    iterator.remove()
                }
            }
            clearHighlights()
            view?.updateItemRange(position, count)
            subscribe(dataManager.closeRecommend(), object : DataCallback<ResponseDataUnsure>() {
                override fun onSuccess(t: ResponseDataUnsure) = Unit
                override fun shouldInterceptError(apiError: ApiError?): Boolean {
                    return false
                }
            })
        }
    }

    private fun findHeaderIndex(): Int {
        for (i in displayItems.indices) {
            if (displayItems[i].itemType == -4) {
                return i
            }
        }
        return -1
    }

    private fun countHighlights(): Int {
        return displayItems.filter { isHighlightItem(it) }.size
    }

    /**
     * Defines the recommendation block as its header, its items and its end row; collapsing and
     * follow syncing act only on these rows.
     */
    private fun isHighlightItem(item: AcademicItemBeanUpdate): Boolean {
        return item.itemType == -4 || item.itemType == 1 || item.itemType == -5
    }

    /**
     * addEndItem, the only code here that adds a -7 row, runs only when loadCombinedData found
     * both followed updates and recommendations empty.
     */
    fun hasEndItem(): Boolean {
        return displayItems.any { it.itemType == -7 }
    }

    /**
     * 关注/取消关注专题
     */
    fun toggleSubjectFollow(academicItemBeanUpdate: AcademicItemBeanUpdate) {
        if (UserManager.getInstance().isGuest()) {
            // 未登录时(游客模式)，不发起请求
            view?.showErrorCode(10026)
            return
        }
        val subject = academicItemBeanUpdate.postSpecial ?: return
        // Rows without postSpecial are ignored. The request asks for the opposite of the current
        // status, and on success the status returned by the server is stored rather than a local
        // flip.
        subscribe(subjectDataManager.setSubjectFollow(subject.specialId, !subject.followStatus),
            object : DataCallback<SubjectFollowStatus>() {
                override fun onSuccess(t: SubjectFollowStatus) {
                    subject.followStatus = t.followStatus
                    syncSpecialFollowStatus(academicItemBeanUpdate)
                    view?.notifyDataChanged()
                    view?.onSpecialSubscribeResult(subject.followStatus)
                }

                override fun shouldInterceptError(apiError: ApiError?): Boolean {
                    return false
                }
            })
    }

    /**
     * 关注/取消关注用户
     */
    fun toggleUserFollow(academicItemBeanUpdate: AcademicItemBeanUpdate) {
        // 未登录时(游客模式)，不发起请求
        if (UserManager.getInstance().isGuest()) {
            view?.showErrorCode(10026)
            return
        }
        val user = academicItemBeanUpdate.user ?: return
        // The current status picks unsubscribe or subscribe. Unlike the subject toggle, a
        // successful response flips the local flag instead of reading a status back, and a
        // non-success response changes nothing.
        if (user.followStatus) {
            UserFollowManager.getInstance().unsubscribeUser(user.userId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<BaseState>(this) {
                    override fun onNext(response: BaseState?) {
                        if (response?.isSuccess == true) {
                            user.followStatus = !user.followStatus
                            syncUserFollowStatus(academicItemBeanUpdate)
                            view?.notifyDataChanged()
                            view?.onUserSubscribeResult(user.followStatus)
                        }
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        return false
                    }
                })
        } else {
            UserFollowManager.getInstance().subscribeUser(user.userId, user.username)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<BaseState>(this) {
                    override fun onNext(response: BaseState?) {
                        if (response?.isSuccess == true) {
                            user.followStatus = !user.followStatus
                            syncUserFollowStatus(academicItemBeanUpdate)
                            view?.notifyDataChanged()
                            view?.onUserSubscribeResult(user.followStatus)
                        }
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        return false
                    }
                })
        }
    }

    /**
     * Copies the tapped row's status onto rows in the recommendation block with the same userId;
     * rows outside the block stay unchanged. The caller must pass a row whose user is non-null.
     */
    private fun syncUserFollowStatus(item: AcademicItemBeanUpdate) {
        displayItems.filter { isHighlightItem(it) && it.user != null && it.user!!.userId == item.user!!.userId }
            .forEach {
                it.user!!.followStatus = item.user!!.followStatus
            }
    }

    /**
     * Same as syncUserFollowStatus but matched on specialId; item.postSpecial must be non-null.
     */
    private fun syncSpecialFollowStatus(item: AcademicItemBeanUpdate) {
        displayItems.filter {
            isHighlightItem(it) && it.postSpecial != null
                && it.postSpecial!!.specialId == item.postSpecial!!.specialId
        }.forEach {
            it.postSpecial!!.followStatus = item.postSpecial!!.followStatus
        }
    }

    /**
     * Also pushes the emptied list, so the view receives an empty position list.
     */
    private fun clearHighlights() {
        highlightPositions.clear()
        notifyHighlightPositions()
    }

    private fun notifyHighlightPositions() {
        view?.setDividerTypes(highlightPositions)
    }
}
