package cn.sylatec.idxyer.user.biz.talent

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.TalentList

/**
 * The talents of one department (or of all, department id -1, ranked), page by page, with a
 * follow button on each.
 */
class TalentListFragment : BaseBindPresenterFragment<TalentListPresenter>(), TalentListView {

    private lateinit var listAdapter: TalentListAdapter
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    private lateinit var emptyView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_talent_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val departId = arguments?.getInt(KEY_DEPART_ID, ALL) ?: ALL
        val title = arguments?.getString(KEY_TITLE) ?: ""
        emptyView = view.findViewById(R.id.talent_list_empty_tv)
        listAdapter = TalentListAdapter(presenter.getTalentItems(), if (departId == ALL) 17 else 18)
        listAdapter.presenter = presenter
        loadMoreWrapper = LoadMoreWrapper(activity, listAdapter)
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadNextPage()
            }

            override fun onLoadError() {
            }
        })
        val list = view.findViewById<RecyclerView>(R.id.talent_list_rv)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = loadMoreWrapper
        presenter.loadTalents(departId, title)
    }

    override fun appendItems(items: List<TalentList.TalentItem>) {
        emptyView.gone()
        loadMoreWrapper.enableLoadMore()
        loadMoreWrapper.showLoadMore()
        loadMoreWrapper.notifyDataSetChanged()
    }

    /**
     * The first page holds all there is: no footer.
     */
    override fun showShortList() {
        loadMoreWrapper.showNoMore()
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun showNoMoreData() {
        loadMoreWrapper.showNoMore()
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun showEmpty() {
        emptyView.visible()
        loadMoreWrapper.showNoMore()
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun onFollowSuccess(position: Int) {
        loadMoreWrapper.notifyItemChanged(position)
    }

    override fun onUnfollowSuccess(position: Int) {
        loadMoreWrapper.notifyItemChanged(position)
    }

    override fun showLoadError() {
        ToastUtils2.showShort(activity, R.string.bbs_load_error)
    }

    companion object {
        private const val KEY_DEPART_ID = "depart_id"
        private const val KEY_TITLE = "title"
        /**
         * The department id standing for all departments: the overall ranking.
         */
        const val ALL = -1

        @JvmStatic
        fun newInstance(departId: Int, title: String): TalentListFragment {
            val fragment = TalentListFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_DEPART_ID, departId)
                putString(KEY_TITLE, title)
            }
            return fragment
        }
    }
}
