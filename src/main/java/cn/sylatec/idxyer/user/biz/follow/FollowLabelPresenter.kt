/*
 * Loads the user's followed labels page by page into one accumulated list, then derives
 * per-category lists and adapter row types from it. refresh and loadMore build requests through
 * requestLabels, whose map step updates paging and the list; their success callbacks rebuild
 * itemTypes and a category list before calling the view. selectedCategoryId picks which list is
 * rebuilt and shown, and headerCount offsets positions in getLabelAt.
 */
package cn.sylatec.idxyer.user.biz.follow

import cn.sylatec.core.model.PageBean2
import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import errorcallback.DataCallback
import app.error.ApiError
import io.reactivex.Observable
import app.data.repository.LabelRepository
import presenter.BasePresenter

class FollowLabelPresenter(private val labelDataManager: LabelRepository) : BasePresenter<FollowLabelView>() {

    /**
     * Rows before the first label row: 1 after updateItemTypes runs on a non-empty labels list,
     * otherwise 0.
     */
    private var headerCount = 0

    private val pageSize = 10
    private val refreshType = 1
    private val loadMoreType = 2
    private val labels = mutableListOf<Label>()
    /**
     * Rebuilt only while category 8 is selected; filteredLabels takes any other category, so the
     * list not in use keeps its earlier contents.
     */
    private val defaultCategoryLabels = mutableListOf<Label>()
    private val filteredLabels = mutableListOf<Label>()
    private val itemTypes = mutableListOf<Int>()
    // 8 is the default category
    private var selectedCategoryId = 8
    private val pageBean = PageBean2(pageSize)

    init {
        pageBean.pageNo = 1
    }

    /**
     * These getters return the presenter's own lists, so their contents change on later loads and
     * filtering.
     */
    fun getLabels(): List<Label> {
        return labels
    }

    fun getDefaultLabels(): List<Label> {
        return defaultCategoryLabels
    }

    fun getFilteredLabels(): List<Label> {
        return filteredLabels
    }


    fun getItemTypes(): List<Int> {
        return itemTypes
    }

    /**
     * Example: pageNo 2, pageSize 10 and totalCount 25 give 20 < 25, true; at pageNo 3, 30 < 25 is
     * false.
     */
    fun hasMore(): Boolean {
        return pageBean.pageNo * pageSize < pageBean.totalCount
    }

    fun refresh() {
        // Reset first because requestLabels reads pageBean.pageNo when it builds the request.
        pageBean.pageNo = 1
        subscribe(requestLabels(refreshType), object : DataCallback<List<Label>>() {
            override fun onSuccess(labelList: List<Label>) {
                updateItemTypes()
                filterLabelsByCategory()
                if(selectedCategoryId ==  8)
                view?.showLabels(getDefaultLabels()) else view?.showLabels(getFilteredLabels())
            }

            override fun onError(apiError: ApiError?): Boolean {
                view?.showError(apiError?.content ?: "加载失败")
                return true
            }
        })
    }

    fun loadMore() {
        // Advanced before the request is built so the next page is asked for; onError steps it
        // back.
        pageBean.pageNo++
        subscribe(requestLabels(loadMoreType), object : DataCallback<List<Label>>() {
            override fun onSuccess(labels: List<Label>) {
                updateItemTypes()
                filterLabelsByCategory()
                // Appends only the page just loaded, narrowed to the selected category.
                view?.appendLabels(labels.filter { it.categoryId == selectedCategoryId })
            }

            override fun onError(pRestError: ApiError): Boolean {
                pageBean.pageNo--
                view?.onRefreshComplete()
                return true
            }
        })
    }

    private fun requestLabels(type: Int): Observable<List<Label>> {
        // When a page arrives, it adopts the server's page number and total, marks each item
        // followed, clears labels on a refresh, then appends the page.
        return labelDataManager.getFollowedLabelList(pageBean.pageNo, pageSize).map { labelList ->
            pageBean.pageNo = labelList.pageBean.pageNo
            pageBean.totalCount = labelList.pageBean.totalCount
            for (label in labelList.items) {
                label?.isFollowed = true
            }
            if (type == refreshType) {
                labels.clear()
            }
            labels.addAll(labelList.items)
            labelList.items
        }
    }

    private fun updateItemTypes() {
        // Example: 5 labels with 2 in the selected category give one header entry plus two label
        // entries and headerCount 1; no labels leave both empty and 0.
        itemTypes.clear()
        headerCount = 0
        if (!labels.isEmpty()) {
            // header row
            itemTypes.add(65537)
            headerCount++
            for (i in 0 until labels.size) {
                if (selectedCategoryId == labels[i].categoryId) {
                    // label row
                    itemTypes.add(3)
                }
            }
        }
    }

    /**
     * Labels loaded through requestLabels start as followed, so the first toggle on them
     * unfollows; only the view is told on success.
     */
    fun toggleFollow(label: Label) {
        if (label.isFollowed) {
            unfollowLabel(label)
        } else {
            followLabel(label)
        }
    }

    private fun followLabel(label: Label) {
        subscribe(labelDataManager.followLabel(label.id), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(it: ResponseDataUnsure) {
                view?.addLabel(label)
            }

            override fun onError(pRestError: ApiError): Boolean {
                return false
            }
        })
    }

    private fun unfollowLabel(label: Label) {
        subscribe(labelDataManager.unfollowLabel(label.id), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(it: ResponseDataUnsure) {
                view?.updateLabel(label)
            }

            override fun onError(pRestError: ApiError): Boolean {
                return false
            }
        })
    }

    fun setSelectedCategoryId(id: Int) {
        // Only stores the id; lists and item types are rebuilt on the next filterLabelsByCategory
        // call or successful load.
        selectedCategoryId = id
    }

    fun getSelectedCategoryId(): Int {
        return selectedCategoryId
    }

    fun filterLabelsByCategory(): MutableList<Label> {
        val labelsTarget =
            if (selectedCategoryId == 8) defaultCategoryLabels else filteredLabels
        labelsTarget.clear()
        for (label in labels) {
            if (label.categoryId == selectedCategoryId) {
                labelsTarget.add(label)
            }
        }
        return labelsTarget
    }

    fun getLabelAt(labelList: List<Label>, index: Int): Label {
        // With headerCount 1, position 1 maps to labelList[0].
        return labelList[index - headerCount]
    }
}
