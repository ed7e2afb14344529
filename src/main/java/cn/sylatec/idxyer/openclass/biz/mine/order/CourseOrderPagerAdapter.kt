/*
 * Supplies the two order tabs: position 0 is a course-order fragment (type 1) and position 1 a
 * member-order fragment (type 2).
 */
package cn.sylatec.idxyer.openclass.biz.mine.order

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class CourseOrderPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {


    /**
     * getCount uses this array's size, so titles and the getItem branches must stay in step; any
     * other position returns null.
     */
    private var titles = arrayOf("课程购买", "会员购买")

    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> CourseOrderFragment.newFragment(1)
            1 -> CourseOrderFragment.newFragment(2)
            else -> null
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
