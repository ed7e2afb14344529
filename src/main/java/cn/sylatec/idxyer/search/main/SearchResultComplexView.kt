package cn.sylatec.idxyer.search.main

import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import cn.sylatec.idxyer.book.model.BookSearchBean
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.SearchDrugList
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.post.data.model.SearchAdBean
import cn.sylatec.idxyer.search.data.model.SearchLiteratureBean
import cn.sylatec.idxyer.search.data.model.UTDModel
import cn.sylatec.idxyer.subject.data.model.SubjectList
import view.AppView

/**
 * 搜索结果综合tab，SearchPresenter2 的 view
 */
interface SearchResultComplexView : AppView {

    /** 各分区都已载入 */
    fun loadMoreComplete()

    fun loadMoreFailed(errorCode: Int)

    /** 本次搜索已有结果显示 */
    fun hideLoading()

    fun canLoadMore(): Boolean

    /**
     * @param type 分区类型：2 讨论，7 资讯，8 指南
     */
    fun onSearchItemClick(itemData: SearchList.SearchListItem, pos: Int, type: Int)

    fun onCourseClick(itemData: SearchCourseList, pos: Int)

    fun onDrugClick(itemData: SearchDrugList.SearchDrugItem, pos: Int)

    fun onUserClick(itemData: FollowItem, pos: Int)

    fun onLiteratureClick(itemData: SearchLiteratureBean.Items, pos: Int)

    fun onUptodateClick(itemData: UTDModel, pos: Int, type: Int)

    /**
     * @param isAccurate 1 为“你可能感兴趣”里的精确匹配，0 为电子书分区
     */
    fun onBookClick(itemData: BookSearchBean, pos: Int, tagIndex: Int, isAccurate: Int)

    /** 查看更多：pos 为要切换到的结果 tab（从 1 起，1 为综合） */
    fun onMoreRequested(pos: Int)

    fun onBoardSubscribed(isSubscribed: Boolean)

    fun onUserSubscribed(isSubscribed: Boolean)

    fun onSubjectClick(itemData: SubjectList, pos: Int)

    fun onBoardClick(itemData: BoardItemBean, pos: Int)

    fun onAdClick(itemData: SearchAdBean)

    fun onTagClick(tag: String, pos: Int)

    fun onRelatedWordsShown(relatedWords: List<String>)
}
