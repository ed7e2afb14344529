/*
 * Provides the pages of a ViewPager, one page per presenter category. Each page is a vertical
 * RecyclerView whose FiltrateAdapter shows the children of that category. Adapters are kept by
 * page index so callers can reach the list on a given page.
 */
package cn.sylatec.idxyer.openclass.biz.list

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

class FiltratePagerAdapter(private val presenter: CourseCategoryPresenter, private val listener: FiltrateAdapter.FiltrateListener) : PagerAdapter() {

    private val adapters = SparseArray<FiltrateAdapter>()

    /**
     * Works because instantiateItem returns the page view itself as the key object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return presenter.categories.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val recyclerView = RecyclerView(container.context)
        recyclerView.layoutManager = LinearLayoutManager(container.context)
        val adapter = FiltrateAdapter(presenter, position, listener)
        recyclerView.adapter = adapter
        container.addView(recyclerView)
        // Entries are never removed in destroyItem. A later lookup therefore returns the last
        // adapter created for that index.
        adapters.put(position, adapter)
        return recyclerView
    }

    /**
     * Returns null for pages that have never been instantiated.
     */
    fun getPageAdapter(position: Int): FiltrateAdapter? {
        return adapters[position]
    }
}
