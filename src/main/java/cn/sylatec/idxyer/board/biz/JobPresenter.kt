/*
 * Loads a board's posts, its top posts and top subjects, and job positions, and gives the view a
 * single display list plus load-more and empty-state signals. Board posts, top posts and top
 * subjects each fill a numbered slot in sectionItems, and flattenItems copies the slots into
 * displayItems in key order. buildSections caps the top area at three items in total: one subject,
 * with top posts filling the rest. Job positions use their own list and share pageBean with board
 * posts.
 */
package cn.sylatec.idxyer.board.biz

import android.util.SparseArray
import androidx.core.util.forEach
import androidx.core.util.set
import app.error.ApiError
import board.data.BoardRepository
import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.board.data.model.BoardPost
import cn.sylatec.idxyer.board.data.model.JobPosition
import cn.sylatec.idxyer.subject.data.model.SubjectRelatedTopList
import presenter.BasePresenter
import subject.di.SubjectRepository

class JobPresenter(private val boardDataManger: BoardRepository,
                    private val subjectManager: SubjectRepository) : BasePresenter<BoardPostView>() {
    /**
     * Used by loadPosts and loadTopPosts; loadTopSubjects takes its board id as a parameter
     * instead.
     */
    var boardId = 0
    /**
     * Shared by loadPosts and loadJobPositions, so each refresh or load-more of either one moves
     * the same page counter.
     */
    val pageBean = CommonPageBean()
    var sortType = 0
    var filterType = 0

    /**
     * The list the view renders, rebuilt whole by flattenItems; after an empty refresh it holds
     * one placeholder post of type 4.
     */
    val displayItems: MutableList<Any> = mutableListOf()
    /**
     * Separate from sectionItems and displayItems; an empty refresh leaves a single
     * JobPosition(-1) as placeholder.
     */
    val jobPositions = ArrayList<JobPosition>()

    // Keyed by item type: 1 top subject, 2 top post, 3 board post
    val sectionItems = SparseArray<List<Any>>()

    /**
     * Source list that section 1 may hold a subList view of.
     */
    val topSubjects = ArrayList<SubjectRelatedTopList>()
    /**
     * Source list that section 2 may hold a subList view of or use directly.
     */
    val topPosts = ArrayList<BoardPost>()

    var userInfo: BoardPresenter? = null

    /**
     * A null userInfo gives false here, because null == 0 is false.
     */
    fun isUserInfoEmpty(): Boolean = userInfo?.selectedSubBoardId == 0

    fun loadPosts(isLoadMore: Boolean) {
        // Kept so a failed load-more can undo the page step made by updatePaging.
        val previousPageNum = pageBean.pageNum
        updatePaging(isLoadMore)
        add(boardDataManger.loadAllPosts(boardId, sortType, filterType, pageBean.pageSize, pageBean.pageNum, buildRequestId()), object : DataCallback<DataList<BoardPost>>() {
            override fun onSuccess(it: DataList<BoardPost>) {
                pageBean.pageSize = it.pageSize
                pageBean.pageNum = it.pageNum
                pageBean.total = it.total

                it.result?.forEach {
                    it.localItemType = 3
                }

                baseView?.hideLoadingView()
                if (!isLoadMore) {
                    // A new mutable list replaces section 3, so later load-more pages can be
                    // appended to it in place.
                    sectionItems.put(3, mutableListOf<Any>().apply {
                        addAll(it.result)
                    })
                    flattenItems()

                    // Top subjects and top posts are in displayItems too, so the placeholder
                    // appears only when every section is empty.
                    if (displayItems.isEmpty()) {
                        // Placeholder item shown when the list is empty
                        displayItems.add(BoardPost().apply {
                            localItemType = 4
                        })
                        baseView?.refreshList()
                    } else {
                        updateFooterState()
                    }
                    baseView?.onPostsRefreshed()
                } else {
                    (sectionItems[3] as MutableList<BoardPost>).addAll(it.result)
                    flattenItems()

                    updateFooterState()
                }
                if (!isLoadMore) {
                    baseView?.onRefreshFinished()
                }
            }

            override fun onError(apiError: ApiError): Boolean {
                if (isLoadMore) {
                    // Only load-more is undone; a failed refresh keeps the reset from
                    // updatePaging.
                    pageBean.pageNum = previousPageNum
                }
                baseView?.showLoadError()
                return false
            }
        })
    }

    fun loadJobPositions(isLoadMore: Boolean) {
        updatePaging(isLoadMore)
        add(boardDataManger.loadJobBoardPosts(pageBean.pageNum, pageBean.pageSize), object : DataCallback<DataList<JobPosition>>() {
            override fun onSuccess(it: DataList<JobPosition>) {
                pageBean.pageSize = it.pageSize
                pageBean.pageNum = it.pageNum
                pageBean.total = it.total

                if (!isLoadMore) {
                    jobPositions.clear()
                }

                jobPositions.addAll(it.result)
                baseView?.hideLoadingView()
                if (!isLoadMore) {
                    if (jobPositions.isEmpty()) {
                        // Placeholder item shown when the list is empty
                        jobPositions.add(JobPosition(-1))
                        baseView?.refreshList()
                    } else {
                        updateFooterState()
                    }
                } else {
                    updateFooterState()
                }
            }

            override fun onError(apiError: ApiError): Boolean {
                baseView?.showLoadError()
                return false
            }
        })
    }

    fun loadTopPosts() {
        add(boardDataManger.loadTopPosts(boardId), object : DataCallback<List<BoardPost>>() {
            override fun onSuccess(data: List<BoardPost>) {
                // Cleared on every success, even when the response is empty. In that case the
                // top-post section is dropped and not rebuilt.
                topPosts.clear()
                // Dropped before rebuilding so an empty response leaves no stale top posts in the
                // list.
                sectionItems.remove(2)
                if (data.isNotEmpty()) {
                    data.forEach { it.localItemType = 2 }
                    topPosts.addAll(data)

                    // Top subjects may already be loaded, so this both dedupes against them and
                    // applies the shared cap.
                    buildSections()

                    flattenItems()

                    baseView?.showTopPosts()
                }
            }

            override fun onError(apiError: ApiError): Boolean {
                return false
            }
        })
    }

    fun loadTopSubjects(boardId: Int) {
        add(subjectManager.fetchBoardRelatedTopics(boardId), object : DataCallback<List<SubjectRelatedTopList>>() {
            override fun onSuccess(data: List<SubjectRelatedTopList>) {
                topSubjects.clear()
                sectionItems.remove(1)
                if (data.isNotEmpty()) {
                    data.forEach { it.localItemType = 1 }
                    topSubjects.addAll(data)

                    buildSections()

                    flattenItems()

                    baseView?.showTopSubjects()
                }
            }

            override fun onError(apiError: ApiError): Boolean {
                return true
            }
        })
    }

    private fun buildSections() {
        var subjectCount = 0
        if (topSubjects.isNotEmpty()) {
            // Only the first subject is shown, whatever the response size.
            sectionItems[1] = topSubjects.subList(0, 1)
            subjectCount = 1
        }
        if (topPosts.isNotEmpty()) {
            val firstTopSubject = firstTopSubject()
            if (firstTopSubject != null) {
                val posts = firstTopSubject.post
                if (posts != null && posts.isNotEmpty()) {
                    // Removes from topPosts itself any top post whose id equals the entityId of
                    // the first post of the first subject, so it is not shown twice.
                    val iterator = topPosts.iterator()
                    posts.let {
                        val firstPost = it.first()
                        while (iterator.hasNext()) {
                            if (isSamePost(iterator.next(), firstPost.entityId)) {
                                iterator.remove()
                            }
                        }
                    }
                }
            }

            // Example: one subject and five top posts gives 3 - 1 = 2 posts; with no subject and
            // two posts, all 2 are kept.
            val maxTopPosts = 3 - subjectCount
            if (topPosts.size >= maxTopPosts) {
                sectionItems[2] = topPosts.subList(0, maxTopPosts)
            } else {
                sectionItems[2] = topPosts
            }
        }
    }

    private fun firstTopSubject(): SubjectRelatedTopList? {
        return if (topSubjects.isNotEmpty()) {
            topSubjects.first()
        } else {
            null
        }
    }

    private fun isSamePost(boardPost: BoardPost, firstPostId: Long) = boardPost.id == firstPostId

    fun clearSections() {
        sectionItems.clear()
    }

    private fun updatePaging(isLoadMore: Boolean) {
        if (!isLoadMore) {
            pageBean.reset()
        } else {
            pageBean.nextPage()
        }
    }

    private fun flattenItems() {
        displayItems.clear()
        // SparseArray iterates keys in ascending order, so subjects (1) come before top posts (2),
        // then board posts (3).
        sectionItems.forEach { _, value ->
            displayItems.addAll(value)
        }
    }

    private fun updateFooterState() {
        // Either stops load-more or re-enables it, then refreshes the list in both cases.
        if (!pageBean.hasMore()) {
            baseView?.showNoMoreData()
        } else {
            baseView?.enableLoadMore()
        }
        baseView?.refreshList()
    }

    /**
     * An empty string is sent when no sub-board is selected (selected id 0, or a tab without the
     * board's sub-board pick). Otherwise the selected id is sent as text.
     */
    private fun buildRequestId(): String {
        if (userInfo == null || isUserInfoEmpty()) {
            return ""
        } else {
            return userInfo?.selectedSubBoardId.toString()
        }
    }
}
