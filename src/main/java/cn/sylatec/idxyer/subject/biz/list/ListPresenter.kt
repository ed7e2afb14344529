package cn.sylatec.idxyer.subject.biz.list

import account.UserManager
import app.error.ApiError
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.subject.data.model.SubjectFollowStatus
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.subject.data.model.SubjectTitleList
import errorcallback.DataCallback
import presenter.BasePresenter
import subject.di.SubjectRepository

/**
 * 全部专题：左侧分组（推荐、我的关注、服务端的分类），右侧为所选分组下的专题
 */
class ListPresenter(private val subjectDataManager: SubjectRepository) : BasePresenter<SubjectListActivity>() {

    companion object {
        /** 推荐分组 */
        const val GROUP_RECOMMEND = -1
        /** 我的关注分组，仅登录后出现 */
        const val GROUP_FOLLOWED = -2
    }

    val mTitleList: MutableList<Any> = ArrayList()
    val mContentList: MutableList<Any> = ArrayList()
    val pageBean = CommonPageBean()

    var selectedId = GROUP_RECOMMEND
    var groupName = ""

    fun getSubjectList(): List<Any> {
        return mTitleList
    }

    /**
     * 我的关注分组显示更新数和更新时间
     */
    fun hasUpdate(): Boolean {
        return selectedId == GROUP_FOLLOWED
    }

    /**
     * 载入分组，选中 categoryId 对应的分组（不存在时选推荐）
     */
    fun loadTitles(categoryId: Int) {
        subscribe(subjectDataManager.fetchSubjectTitles(), object : DataCallback<List<SubjectTitleList>>() {
            override fun onSuccess(data: List<SubjectTitleList>) {
                mTitleList.clear()
                mTitleList.add(SubjectTitleList(GROUP_RECOMMEND, "推荐", false))
                if (UserManager.getInstance().isLogin) {
                    mTitleList.add(SubjectTitleList(GROUP_FOLLOWED, "我的关注", false))
                }
                mTitleList.addAll(data)
                val target = if (mTitleList.any { (it as SubjectTitleList).id == categoryId }) categoryId else GROUP_RECOMMEND
                selectTitle(target)
            }

            override fun onError(error: ApiError): Boolean {
                view?.showEmpty()
                return true
            }
        })
    }

    fun selectTitle(id: Int) {
        selectedId = id
        for (item in mTitleList) {
            val title = item as SubjectTitleList
            title.select = title.id == id
            if (title.select) {
                groupName = title.name
            }
        }
        view?.refreshTitles()
        loadSubjects(true)
    }

    fun loadSubjects(refresh: Boolean) {
        if (refresh) {
            pageBean.reset()
        } else {
            pageBean.nextPage()
        }
        val requestId = selectedId
        val observable = when (requestId) {
            GROUP_RECOMMEND -> subjectDataManager.fetchRecommendSubjects(pageBean.pageNum, pageBean.pageSize)
            GROUP_FOLLOWED -> subjectDataManager.fetchMyFollowSubjects(pageBean.pageNum, pageBean.pageSize)
            else -> subjectDataManager.fetchSubjectsByCategory(requestId, pageBean.pageNum, pageBean.pageSize)
        }
        subscribe(observable, object : DataCallback<DataList<SubjectList>>() {
            override fun onSuccess(data: DataList<SubjectList>) {
                // A reply for a group that is no longer selected is dropped
                if (requestId != selectedId) return
                if (pageBean.pageNum == 1) {
                    mContentList.clear()
                }
                pageBean.setPage(data)
                data.result?.let { mContentList.addAll(it) }
                view?.refreshContent(pageBean.hasMore())
            }

            override fun onError(error: ApiError): Boolean {
                view?.refreshContent(false)
                return false
            }
        })
    }

    fun hasMore(): Boolean {
        return pageBean.hasMore()
    }

    fun openSubject(item: SubjectList) {
        view?.openSubject(item)
    }

    fun toggleFollow(id: Int, follow: Boolean) {
        subscribe(subjectDataManager.setSubjectFollow(id, follow), object : DataCallback<SubjectFollowStatus>() {
            override fun onSuccess(data: SubjectFollowStatus) {
                for (item in mContentList) {
                    val subject = item as SubjectList
                    if (subject.id == id) {
                        subject.followStatus = follow
                        subject.followCount += if (follow) 1 else -1
                    }
                }
                view?.refreshContent(pageBean.hasMore())
            }
        })
    }
}
