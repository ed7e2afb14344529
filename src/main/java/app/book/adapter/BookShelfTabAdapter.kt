/*
 * Supplies a two-page pager: position 0 is the book shelf and position 1 the category list, with
 * titles from string resources.
 */
package app.book.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import app.resources.R
import cn.sylatec.idxyer.book.fragment.BookCategoryFragment
import cn.sylatec.idxyer.book.fragment.BookShelfFragment

class BookShelfTabAdapter(fm: FragmentManager, private val mContext: Context): FragmentPagerAdapter(fm) {
    /**
     * Called only for positions below getCount, which is 2, so the null branch is not reached by
     * the pager.
     */
    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> {
                BookShelfFragment()
            }
            1 -> {
                BookCategoryFragment()
            }
            else -> null
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> {
                mContext.getString(R.string.book_tab_shelf)
            }
            else -> {
                mContext.getString(R.string.book_tab_category)
            }
        }
    }

    override fun getCount(): Int {
        return 2
    }

}
