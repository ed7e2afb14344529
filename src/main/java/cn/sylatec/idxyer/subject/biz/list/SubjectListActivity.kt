package cn.sylatec.idxyer.subject.biz.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import app.subject.list.SubjectListViewHolder
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.subject.data.model.SubjectList
import kotlinx.android.synthetic.main.activity_subject_list.*

/**
 * 全部专题
 */
class SubjectListActivity : BaseBindPresenterActivity<ListPresenter>() {

    companion object {
        private const val KEY_CATEGORY_ID = "categoryId"

        @JvmField
        val launcher = Launcher()

        @JvmStatic
        fun start(context: Context) {
            start(context, ListPresenter.GROUP_RECOMMEND)
        }

        /**
         * categoryId 为要选中的分组，-2 为我的关注
         */
        @JvmStatic
        fun start(context: Context, categoryId: Int) {
            val intent = Intent(context, SubjectListActivity::class.java)
            intent.putExtra(KEY_CATEGORY_ID, categoryId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launch(context: Context) {
            start(context)
        }
    }

    class Launcher {
        fun launch(context: Context) {
            start(context)
        }
    }

    private var contentWrapper: LoadMoreWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject_list)
        setToolbarTitle(R.string.subject_list_title)
        subject_title_rv.layoutManager = LinearLayoutManager(this)
        subject_title_rv.adapter = SubjectListAdapter(mPresenter)
        subject_content_rv.layoutManager = LinearLayoutManager(this)
        contentWrapper = LoadMoreWrapper(this, ContentAdapter()).apply {
            setOnLoadMoreListener(object : LoadMoreWrapper.OnLoadMoreListener {
                override fun onLoadMore() {
                    if (mPresenter.hasMore()) mPresenter.loadSubjects(false) else showNoMore()
                }
            })
        }
        subject_content_rv.adapter = contentWrapper
        // The route delivers its tagID under the same extra
        mPresenter.loadTitles(intent.getIntExtra(KEY_CATEGORY_ID, ListPresenter.GROUP_RECOMMEND))
    }

    override fun onResume() {
        super.onResume()
        PageEvent.newBuilder("app_p_spzone_list").start()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_spzone_list").end()
    }

    fun refreshTitles() {
        subject_title_rv.adapter?.notifyDataSetChanged()
    }

    fun refreshContent(hasMore: Boolean) {
        subject_empty_tv.visibility = if (mPresenter.mContentList.isEmpty()) View.VISIBLE else View.GONE
        contentWrapper?.apply {
            enableLoadMore()
            if (hasMore) showLoadComplete() else showNoMore()
            notifyDataSetChanged()
        }
    }

    fun showEmpty() {
        subject_empty_tv.visibility = View.VISIBLE
    }

    fun openSubject(item: SubjectList) {
        SubjectDetailActivity.start(this, item.id)
    }

    inner class ContentAdapter : RecyclerView.Adapter<SubjectListViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectListViewHolder {
            return SubjectListViewHolder.create(parent)
        }

        override fun onBindViewHolder(holder: SubjectListViewHolder, position: Int) {
            holder.bind(mPresenter, position, mPresenter.hasUpdate())
        }

        override fun getItemCount(): Int {
            return mPresenter.mContentList.size
        }
    }
}
