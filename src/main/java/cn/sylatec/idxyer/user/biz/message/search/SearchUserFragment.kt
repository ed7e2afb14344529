/*
 * Shows user search results in a paged list and acts on the user that is tapped. The presenter
 * delivers results through setResults for a first page and appendResults for later pages. Both
 * write into the shared items list that the adapter wraps, and the load-more footer calls search
 * to fetch the next page. A tap either opens a private chat or returns the user name to the
 * calling activity, depending on chooseType from the arguments. The query comes from the arguments
 * in onActivityCreated or later from setQuery, and both restart from the first page.
 */
package cn.sylatec.idxyer.user.biz.message.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsTracker
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.component.ItemClickListener
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivity
import kotlinx.android.synthetic.main.fragment_search_person.*

class SearchUserFragment : BaseBindPresenterFragment<SearchUserPresenter>(), SearchUserView {

    private lateinit var mAdapter: LoadMoreWrapper
    private var query: String = ""

    // Shared with SearchUserAdapter: setResults replaces its contents, appendResults adds to them,
    // and taps index into it by position.
    private val items = ArrayList<FollowItem>()
    //是否选择用户（转发选择，私聊跳转）
    private var chooseType: Int = 0

    companion object {

        @JvmStatic
        fun newInstance(query: String, type: Int): SearchUserFragment {
            val fragment = SearchUserFragment()
            val arg = Bundle()
            arg.putString("query", query)
            arg.putInt("key_choose_type", type)
            fragment.arguments = arg
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_search_person, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onViewCreated, so the adapter already exists when the presenter delivers a
        // page; with an empty query nothing loads until setQuery supplies one.
        query = arguments!!.getString("query")
        chooseType = arguments!!.getInt("key_choose_type")
        if (query.isNotEmpty()) {
            presenter.firstPage(query)
        }
    }

    private fun search() {
        presenter.search(query)
    }

    private fun setupRecyclerView() {
        search_person_recycler_view.addOnItemTouchListener(ItemClickListener(activity, object : ItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Positions at or beyond items.size hold no user, so taps there are ignored.
                if (position >= items.size) return
                if (chooseType == 0) {
                    AnalyticsTracker.tracker
                            .event("app_e_message_search_result", "app_p_page_message_pm")
                            .send()
                    activity?.let {
                        // infoUserId is asserted non-null here, and the chat screen is started
                        // before the search activity is finished.
                        PrivateChatActivity.start(it, items[position].infoUserId!!,
                                items[position].userName, items[position].nickname,
                                items[position].infoAvatar, items[position].isFollowed)
                        it.finish()
                    }
                } else {
                    val intent = Intent()
                    // Only infoUsername goes back to the caller, under the user_name extra.
                    intent.putExtra("user_name", items[position].infoUsername)
                    activity?.let {
                        it.setResult(Activity.RESULT_OK, intent)
                        it.finish()
                    }
                }
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        }))
        search_person_recycler_view.layoutManager = LinearLayoutManager(activity)
        mAdapter = LoadMoreWrapper(activity, SearchUserAdapter(activity, items))
        mAdapter.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                // Each load-more request asks the presenter for the next page of the current
                // query.
                search()
            }
        })
        mAdapter.enableLoadMore()
        search_person_recycler_view.adapter = mAdapter
    }

    override fun setResults(list: List<FollowItem>) {
        // An empty page returns early, leaving the current items and the footer state unchanged.
        if (list.isNotEmpty()) {
            items.clear()
            items.addAll(list)
            // hasNext picks the footer: true keeps the load-more row so scrolling fetches again,
            // and false shows the no-more row.
            if (presenter.hasNext()) {
                mAdapter.showLoadMore()
            } else {
                mAdapter.showNoMore()
            }
            mAdapter.notifyDataChanged()
        }
    }

    override fun appendResults(list: List<FollowItem>) {
        if (list.isNotEmpty()) {
            // Unlike setResults, this keeps the existing rows and adds the new page after them.
            items.addAll(list)
            if (presenter.hasNext()) {
                mAdapter.showLoadMore()
            } else {
                mAdapter.showNoMore()
            }
            mAdapter.notifyDataChanged()
        }
    }

    // Null or blank input is ignored, so the previous results stay on screen; a non-blank query
    // restarts paging from the first page.
    fun setQuery(query: String?) {
        if (query.isNullOrBlank()) return
        this.query = query!!
        presenter?.firstPage(this.query)
    }

    fun reload() {
        presenter?.reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
