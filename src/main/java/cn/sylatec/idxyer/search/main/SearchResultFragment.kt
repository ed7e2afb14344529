/*
 * Fragment that hosts the search result tabs: a DxyTabLayout bound to a ViewPager whose
 * SearchPagerAdapter pages get the keyword, search id, expose path and stat position from the
 * arguments built by createInstance. Switching tabs sends an analytics event with the previous and
 * current tab keys, then hands the current keyword to the newly selected page's listener. The host
 * changes the keyword later through updateKeyword, and onIndexChanged, from SearchIndexListener,
 * moves the pager. onResume and onPause start and end a page event carrying the keyword.
 */
package cn.sylatec.idxyer.search.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import app.util2.DensityUtils
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import search.listener.SearchIndexListener

class SearchResultFragment : BaseFragment(), SearchIndexListener {

    /**
     * Fields outlive the view, so this adapter is reused when the view is recreated.
     */
    private var pagerAdapter: SearchPagerAdapter? = null

    /**
     * Last selected tab; the listener reads it as the previous tab before overwriting it.
     */
    private var selectedPosition: Int = 0
    private var keyword: String = ""
    private var searchId: String = ""
    private var exposePath: String = ""
    private var statPos: Int = 0

    /**
     * Analytics errors are swallowed so selection handling still continues; the event is sent
     * before selectedPosition changes, which keeps the previous tab correct.
     */
    private val tabListener = object : DxyTabLayout.OnTabSelectListener {
        override fun onTabSelected(position: Int) {
            try {
                PageEvent.newBuilder("app_e_search_tag", "app_p_search")
                    .setPrevTab(tabKeyFor(selectedPosition))
                    .setCurTab(tabKeyFor(position))
                    .addParams(mapOf("keyword" to keyword, "search_id" to searchId))
                    .send()
            } catch (e: Exception) {
            }
            selectedPosition = position
            // A page without a keyword listener is skipped.
            pagerAdapter?.getKeyWordListener(position)?.onKeyWordChange(keyword)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_result_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindArguments()
    }

    private fun bindArguments() {
        arguments?.apply {
            // Missing arguments fall back to an empty string or 0.
            keyword = getString("key_word", "")
            searchId = getString("search_id", "")
            exposePath = getString("expose_path", "")
            statPos = getInt("stat_pos", 0)
        }

        requireView().findViewById<DxyTabLayout>(ViewIds.tl_search_labels).apply {
            setTabSelectListener(tabListener)
            // Adds 14 dp, converted to pixels, of left padding to the tab strip's first child.
            getChildAt(0).setPadding(DensityUtils.dip2px(activity, 14f), 0, 0, 0)
        }
        val searchContainer = requireView().findViewById<ViewPager>(ViewIds.search_container).apply {
            // Keeps three pages on each side of the current one alive.
            offscreenPageLimit = 3
        }
        // The adapter survives view recreation, so it is built only once and later views reuse it
        // with fresh arguments; its pages belong to this fragment's child fragment manager.
        if (pagerAdapter == null) {
            pagerAdapter = SearchPagerAdapter(childFragmentManager, keyword, searchId, exposePath, statPos, this)
        }
        searchContainer.adapter = pagerAdapter
        requireView().findViewById<DxyTabLayout>(ViewIds.tl_search_labels).setViewPager(searchContainer)
        // A reused adapter still gets the latest argument values here.
        pagerAdapter?.updateKeyword(keyword, exposePath, statPos)
    }

    fun updateKeyword(keyword: String, exposePath: String, statPos: Int) {
        // Blank keywords such as "   " are ignored and leave all state unchanged.
        if (keyword.isBlank()) {
            return
        }
        this.exposePath = exposePath
        this.keyword = keyword
        this.statPos = statPos
        // Only key_word is written back; a recreated view reads expose_path and stat_pos from the
        // arguments again.
        arguments?.putString("key_word", this.keyword)
        // Pages are updated only while the view exists.
        view?.findViewById<ViewPager>(ViewIds.search_container)?.apply {
            pagerAdapter?.updateKeyword(keyword, exposePath, statPos)
        }
    }

    override fun onIndexChanged(index: Int) {
        // The index is 1-based: index 1 selects page 0.
        requireView().findViewById<ViewPager>(ViewIds.search_container).currentItem = index - 1
    }

    /**
     * Maps a tab position to its analytics key; position 0 and any unlisted position give "main",
     * e.g. 8 gives "user".
     */
    private fun tabKeyFor(position: Int): String {
        return when (position) {
            1 -> "post"
            2 -> "openclass"
            3 -> "uptodate"
            4 -> "paper"
            5 -> "cms"
            6 -> "guide"
            7 -> "drug"
            8 -> "user"
            else -> "main"
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            PageEvent.newBuilder("app_p_search").addParams(mapOf("keyword" to keyword)).start()
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            PageEvent.newBuilder("app_p_search").addParams(mapOf("keyword" to keyword)).end()
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Keys must match those bindArguments reads.
         */
        fun createInstance(keyWord: String, searchId: String, exposePath: String, statPos: Int): SearchResultFragment {
            val fragment = SearchResultFragment()
            fragment.arguments = Bundle().apply {
                putString("key_word", keyWord)
                putString("search_id", searchId)
                putString("expose_path", exposePath)
                putInt("stat_pos", statPos)
            }
            return fragment
        }
    }
}
