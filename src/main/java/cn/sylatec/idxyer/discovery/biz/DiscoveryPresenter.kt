/*
 * Loads the discovery screen's sections and flattens them into an ordered list for an adapter.
 * loadDiscoveryPage and loadBanner each write entries into itemMap, keyed by section type from 1
 * to 8, and then call rebuildItems, which copies the map's values into items. itemCount and
 * getItem read only that list. SparseArray keeps its keys sorted, so the list order follows the
 * key and not which response arrives first: the banner at key 4 sits between cases at 3 and
 * special topics at 5. Both subscribers observe on the main thread, where they share the map.
 */
package cn.sylatec.idxyer.discovery.biz

import android.util.SparseArray
import app.discovery.factory.DiscoveryRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.discovery.data.model.DiscoveryListItem
import cn.sylatec.idxyer.discovery.data.model.DiscoveryPageBean
import cn.sylatec.idxyer.model.BannerItem
import cn.sylatec.idxyer.model.NewContents
import cn.sylatec.idxyer.post.data.model.ForumDetail
import rx.android.schedulers.AndroidSchedulers
import presenter.BasePresenter
import rx.functions.Func1
import retrofit2.Response
import java.util.ConcurrentModificationException

class DiscoveryPresenter(private val discoveryDataManager: DiscoveryRepository) :
    BasePresenter<DiscoveryTabView>() {

    /**
     * Section entries keyed by type. A key is removed when its section has no data, so it drops
     * out on the next rebuild.
     */
    private val itemMap = SparseArray<DiscoveryListItem>()
    /**
     * Flattened copy of itemMap's values as of the last rebuildItems call. An empty map gives an
     * empty list.
     */
    private val items: MutableList<DiscoveryListItem> = mutableListOf()

    val itemCount: Int
        get() = items.size

    /**
     * Positions index the rebuilt list, so a position at or beyond itemCount throws.
     */
    fun getItem(position: Int): DiscoveryListItem {
        return items[position]
    }

    private val pageTypeId = 1

    var selectedSpecialNum: Int = 0
    var followedSpecialNum: Int = 0
    var followedBoardNum: Int = 0

    fun loadDiscoveryPage() {
        discoveryDataManager.fetchPageData()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<DiscoveryPageBean?>(this) {
                override fun shouldInterceptError(error: ApiError): Boolean {
                    return false
                }

                override fun onNext(bean: DiscoveryPageBean?) {
                    super.onNext(bean)
                    bean?.run {
                        // Inside bean.run the bare names resolve to the bean, so the presenter's
                        // fields need the qualified receiver.
                        this@DiscoveryPresenter.followedBoardNum = followedBoardNum
                        this@DiscoveryPresenter.followedSpecialNum = followedSpecialNum
                        itemMap.put(1, DiscoveryListItem(1, shortCuts))
                        putBoard(this)
                        itemMap.put(3, DiscoveryListItem(3, case))
                        putSpecial(this)
                        putTalent(this)
                        itemMap.put(7, DiscoveryListItem(7, ebooks))
                        // This section's data is only the fixed page type id, not content from the
                        // response.
                        itemMap.put(8, DiscoveryListItem(8, pageTypeId))
                        // Rebuilding after every section is written lets a single refresh show the
                        // whole page.
                        rebuildItems()
                        view?.refreshAdapter()
                    }
                }
            })
    }

    /**
     * A new list is built on each read, and the shortcut row is not taken from the server.
     */
    private val shortCuts: List<DiscoveryPageBean.ShortCut>
        get() = listOf(
            DiscoveryPageBean.ShortCut("全部版块", R.drawable.discover_block),
            DiscoveryPageBean.ShortCut("病例库", R.drawable.discover_case),
            DiscoveryPageBean.ShortCut("专题", R.drawable.discover_subject),
            DiscoveryPageBean.ShortCut("社区达人", R.drawable.discover_wise),
            DiscoveryPageBean.ShortCut("电子书", R.drawable.discover_ebook)
        )

    private fun putTalent(bean: DiscoveryPageBean) {
        if (bean.talent != null && !bean.talent.isEmpty()) {
            itemMap.put(6, DiscoveryListItem(6, bean.talent))
        } else {
            itemMap.remove(6)
        }
    }

    /**
     * The bean's board list is changed in place. For example, 1 board gains 2 placeholders (id -2)
     * and the "more" entry (id -1), giving 4 items. With 5 boards there are no placeholders,
     * giving 6 items.
     */
    private fun putBoard(bean: DiscoveryPageBean) {
        if (bean.board != null && !bean.board.isEmpty()) {
            val boards = bean.board
            if (boards.size < 3) {
                // This runs 3 - size times, so the row holds at least three boards before the
                // "more" entry.
                for (i in 3 - boards.size downTo 1) {
                    boards.add(
                        ForumDetail(
                            boardId = -2,
                            updateNum = 0,
                            boardShortTitle = "暂无",
                            boardTitle = "暂无更新"
                        )
                    )
                }
            }
            boards.add(ForumDetail(boardId = -1, updateNum = 0, boardShortTitle = "更多"))
            itemMap.put(2, DiscoveryListItem(2, boards))
        } else {
            this.itemMap.remove(2)
        }
    }

    private fun putSpecial(bean: DiscoveryPageBean) {
        if (bean.special != null && !bean.special.isEmpty()) {
            itemMap.put(5, DiscoveryListItem(5, bean.special))
        } else {
            itemMap.remove(5)
        }
    }

    var selectedBoard: ForumDetail? = null

    fun loadBanner() {
        discoveryDataManager.fetchBanners(1, 1)
            .map(BannerMapper.mapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<BannerItem?>(this) {
                // Returning true marks the error as handled here, after the view is told to show
                // no banner.
                override fun shouldInterceptError(pRestError: ApiError): Boolean {
                    view?.onBannerEmpty()
                    return true
                }

                override fun onNext(item: BannerItem?) {
                    super.onNext(item)
                    view?.let {
                        // A null item leaves any earlier banner under key 4 in place. BannerMapper
                        // gives null for a failed response or an empty item list.
                        if (item != null) {
                            itemMap.put(4, DiscoveryListItem(4, item))
                            rebuildItems()
                            it.refreshAdapter()
                        }
                    }
                }
            })
    }

    /**
     * Unlike loadBanner, this does not refresh the view, so the caller must do so.
     */
    fun setBanner(advertiseItem: BannerItem) {
        itemMap.put(4, DiscoveryListItem(4, advertiseItem))
        rebuildItems()
    }

    /**
     * Walks the map by index, which SparseArray orders by ascending key. For example, keys
     * {1,2,3,8} give size 4 and last index 3. The loop runs indexes 0 to 3 and stops at the break,
     * so the inclusive bound size is never reached.
     */
    private fun rebuildItems() {
        this.items.clear()
        val map = itemMap
        val size = map.size()
        // A negative result means the map is empty. The let block is then skipped and items stays
        // empty.
        size.minus(1)
            .takeIf { it >= 0 }
            ?.let {
                val oldSize = size
                for (index in 0 .. size) {
                    if (oldSize != map.size()) {
                        // 在遍历期间如果 map 结构发生了变化，抛出异常
                        throw ConcurrentModificationException()
                    }
                    val key = map.keyAt(index)
                    val value = map.valueAt(index)
                    items.add(value)
                    if (index == it) break
                }
            }
    }



    private class BannerMapper : Func1<Response<NewContents>?, BannerItem?> {

        override fun call(o: Response<NewContents>?): BannerItem? {
            return convert(o)
        }

        /**
         * Only the first item of a successful, non-empty body becomes the banner, and every other
         * case gives null.
         */
        fun convert(response: Response<NewContents>?): BannerItem? {
            if (response?.isSuccessful == true) {
                val newContents = response.body()
                newContents?.takeIf { it.items.isNotEmpty() }?.run {
                    return items.first()
                }
            }
            return null
        }

        companion object {
            /**
             * One shared instance with no state serves every banner request.
             */
            val mapper = BannerMapper()
        }
    }
}
