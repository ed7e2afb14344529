package cn.sylatec.idxyer.search.main

import android.view.View
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import cn.sylatec.idxyer.book.model.BookSearchBean
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.SearchDrugList
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.post.data.model.SearchAdBean
import cn.sylatec.idxyer.search.data.model.UTDModel
import cn.sylatec.idxyer.subject.data.model.SubjectList

/*
 * 综合搜索结果各分区条目的点击，交给 SearchPresenter2 转给页面
 */

internal class UpToDateItemClickListener(private val presenter: SearchPresenter2, private val item: UTDModel, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onUptodateClick(item, pos)
    }
}

internal class CourseItemClickListener(private val presenter: SearchPresenter2, private val item: SearchCourseList, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onCourseClick(item, pos)
    }
}

/**
 * 讨论分区的帖子；exposeIds、list 和 headCount 是该分区的曝光信息
 */
internal class PostClickListener(private val item: SearchList.SearchListItem,
                                 private val holder: SearchResultAdapter.SearchItemViewHolder,
                                 private val pos: Int,
                                 private val exposeIds: Array<Long?>,
                                 private val list: List<SearchList.SearchListItem?>,
                                 private val presenter: SearchPresenter2,
                                 private val headCount: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onSearchItemClick(item, pos, 2)
    }
}

internal class SubjectClickListener(private val item: SubjectList,
                                    private val subjectPos: Int,
                                    private val holder: SearchResultAdapter.SearchItemViewHolder,
                                    private val pos: Int,
                                    private val exposeIds: Array<Long?>,
                                    private val list: List<SearchList.SearchListItem?>,
                                    private val presenter: SearchPresenter2,
                                    private val headCount: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onSubjectClick(item, subjectPos)
    }
}

internal class AdClickListener(private val item: SearchAdBean,
                               private val holder: SearchResultAdapter.SearchItemViewHolder,
                               private val pos: Int,
                               private val exposeIds: Array<Long?>,
                               private val list: List<SearchList.SearchListItem?>,
                               private val presenter: SearchPresenter2,
                               private val headCount: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onAdClick(item)
    }
}

/** 资讯分区 */
internal class PostWithDateClickListener(private val presenter: SearchPresenter2, private val item: SearchList.SearchListItem, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onSearchItemClick(item, pos, 7)
    }
}

/** 指南分区 */
internal class PostSimpleClickListener(private val presenter: SearchPresenter2, private val item: SearchList.SearchListItem, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onSearchItemClick(item, pos, 8)
    }
}

internal class DrugClickListener(private val presenter: SearchPresenter2, private val item: SearchDrugList.SearchDrugItem, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onDrugClick(item, pos)
    }
}

internal class FollowButtonClickListener(private val presenter: SearchPresenter2, private val item: FollowItem, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.toggleFollow(item)
    }
}

internal class FollowRowClickListener(private val presenter: SearchPresenter2, private val item: FollowItem, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onUserClick(item, pos)
    }
}

internal class BookClickListener(private val presenter: SearchPresenter2, private val item: BookSearchBean, private val pos: Int, private val fromType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onBookClick(item, pos, fromType)
    }
}

internal class BoardClickListener(private val presenter: SearchPresenter2, private val item: BoardItemBean, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.onBoardClick(item, pos)
    }
}

internal class BoardFollowClickListener(private val presenter: SearchPresenter2, private val item: BoardItemBean, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.toggleBoardFollow(item, pos)
    }
}
