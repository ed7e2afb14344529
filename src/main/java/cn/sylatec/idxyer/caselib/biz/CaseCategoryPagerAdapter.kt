/*
 * Turns a list of case categories into pager pages: each page is a case-list fragment built from
 * that category's id and titled with its name. A position outside the list yields null for both
 * the fragment and the title.
 */
package cn.sylatec.idxyer.caselib.biz

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import cn.sylatec.idxyer.caselib.data.model.CaseCategory

class CaseCategoryPagerAdapter(fm: FragmentManager, private val categoryList: List<CaseCategory>) : FragmentStatePagerAdapter(fm) {
    // page fragment for the given position
    override fun getItem(position: Int): Fragment? {
        if (position < 0 || categoryList.size <= position) {
            return null
        }
        return CaseListFragment.newInstance(categoryList[position].id)
    }

    // page count
    override fun getCount(): Int {
        return categoryList.size
    }

    // page title for the given position
    override fun getPageTitle(position: Int): CharSequence? {
        if (position < 0 || categoryList.size <= position) {
            return null
        }
        return categoryList[position].name
    }
}
