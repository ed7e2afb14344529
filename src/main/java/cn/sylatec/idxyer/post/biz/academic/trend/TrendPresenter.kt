/*
 * Supplies the trend list by fetching pages of hot data from the repository, and exposes the items
 * already loaded by size and by position.
 */
package cn.sylatec.idxyer.post.biz.academic.trend

import app.data.PostRepository
import cn.sylatec.idxyer.post.biz.academic.AcademicListPresenter
import cn.sylatec.idxyer.post.biz.academic.AcademicView
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import rx.Observable

class TrendPresenter : AcademicListPresenter<AcademicView>() {
    /**
     * Must be assigned before requestItems runs, or reading this lateinit property throws.
     */
    lateinit var mDataManager: PostRepository

    override fun requestItems(index: Int, refreshing: Boolean?, isLoadMore: Boolean): Observable<List<AcademicItemBean>> {
        // 页码取自当前分页状态
        return mDataManager.fetchHotData(page, refreshing)
    }

    fun getItemCount(): Int = items.size

    override fun getItemAt(position: Int): AcademicItemBean? {
        // With 3 items, positions 3 and -1 both return null instead of throwing.
        if (position < 0 || items.size <= position) {
            return null
        }
        return items[position]
    }
}
