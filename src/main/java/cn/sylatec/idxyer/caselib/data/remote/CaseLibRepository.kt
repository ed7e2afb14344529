package cn.sylatec.idxyer.caselib.data.remote

import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.core.model.ResultItemsListPage2
import cn.sylatec.idxyer.caselib.data.model.CaseCategory
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import rx.Observable

/**
 * 病例库 repository
 */
class CaseLibRepository(private val caseLibService: CaseLibService) {

    fun getCategoryList(): Observable<ResultItemsList<CaseCategory>> {
        return caseLibService.getCategoryList()
    }

    fun getFilteredPostList(categoryId: Int, sortId: Int, pageNo: Int, pageSize: Int): Observable<ResultItemsListPage2<CasePostItem>> {
        return caseLibService.getPostList(categoryId, sortId, pageNo, pageSize)
    }

    /**
     * 当前用户的病例帖
     */
    fun getPostList(pageNo: Int, pageSize: Int): Observable<ResultItemsListPage2<CasePostItem>> {
        return caseLibService.getMinePostList(pageNo, pageSize)
    }

    fun checkCaseLib(postId: Long): Observable<ResultItem<Long>> {
        return caseLibService.checkCaseLib(postId)
    }
}
