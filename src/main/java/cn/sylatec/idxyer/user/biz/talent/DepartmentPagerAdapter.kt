/*
 * Turns a list of departments into ViewPager pages, one TalentListFragment per department built
 * from its code and title; the page count and tab titles come from the same list.
 */
package cn.sylatec.idxyer.user.biz.talent

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.sylatec.idxyer.user.data.model.Departments

class DepartmentPagerAdapter(fm: FragmentManager, private val list: List<Departments.Department>)
    : FragmentPagerAdapter(fm) {

    override fun getItem(pos: Int): Fragment {
        return TalentListFragment.newInstance(list[pos].code, list[pos].title)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return list[position].title
    }
}
