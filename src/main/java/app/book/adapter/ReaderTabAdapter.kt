/*
 * Supplies the reader's two-page pager, taking both the page count and the titles from the fixed
 * titles array.
 */
package app.book.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.sylatec.idxyer.book.reader.MarkFragment
import cn.sylatec.idxyer.book.reader.TOCFragment

class ReaderTabAdapter(fm: FragmentManager, private val bookId: String): FragmentPagerAdapter(fm) {

    /**
     * Order must match getItem: index 0 titles the TOCFragment page and index 1 the MarkFragment
     * page.
     */
    private val titles = arrayOf("目录", "书签")

    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> {
                TOCFragment()
            }
            1 -> {
                // Only the second page receives bookId, passed through newInstance.
                MarkFragment.newInstance(bookId)
            }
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
