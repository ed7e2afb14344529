package cn.sylatec.idxyer.search.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup
import search.listener.KeyWordChangeListener
import search.listener.SearchIndexListener

/**
 * 搜索结果的 tab：综合、讨论、公开课、UpToDate、文献、资讯、指南、药品、用户
 * （与 SearchResultFragment.tabKeyFor 的顺序一致）
 */
class SearchPagerAdapter(fm: FragmentManager,
                         private var keyword: String,
                         private val searchId: String,
                         private var exposePath: String,
                         private var statPos: Int,
                         private val indexListener: SearchIndexListener) : FragmentPagerAdapter(fm) {

    companion object {
        private val TITLES = arrayOf("综合", "讨论", "公开课", "UpToDate", "文献", "资讯", "指南", "药品", "用户")
        /** 各单类型 tab 的搜索类型（SearchPresenter 的 searchType） */
        private val COMMON_TYPES = mapOf(3 to 4, 4 to 6, 5 to 7, 6 to 8, 7 to 9, 8 to 10)
    }

    private val pages = arrayOfNulls<Fragment>(TITLES.size)

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SearchResultComplexFragment.newInstance(keyword, searchId, exposePath, statPos).apply { setListener(indexListener) }
            1 -> SearchResultDiscussFragment.newInstance(keyword)
            2 -> SearchResultOpenClassFragment.newInstance(keyword, searchId, 1, exposePath, statPos)
            else -> SearchResultCommonFragment.newInstance(keyword, COMMON_TYPES.getValue(position))
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        pages[position] = fragment
        // A restored complex tab gets the listener again
        (fragment as? SearchResultComplexFragment)?.setListener(indexListener)
        return fragment
    }

    override fun getCount(): Int = TITLES.size

    override fun getPageTitle(position: Int): CharSequence = TITLES[position]

    fun getKeyWordListener(position: Int): KeyWordChangeListener? {
        return pages.getOrNull(position) as? KeyWordChangeListener
    }

    /** 新关键词交给已建好的 tab；之后建的 tab 从参数里取 */
    fun updateKeyword(keyword: String, exposePath: String, statPos: Int) {
        this.keyword = keyword
        this.exposePath = exposePath
        this.statPos = statPos
        pages.forEach { (it as? KeyWordChangeListener)?.onKeyWordChange(keyword, exposePath, statPos) }
    }
}
