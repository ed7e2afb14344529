/*
 * Builds the board's post pages for a ViewPager: one BoardPostFragment per tab title, each made
 * with the board id and a post type. Each one is remembered in a SparseArray so callers can reach
 * it later.
 */
package cn.sylatec.idxyer.board.biz

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.SparseArray

class BoardPagerAdapter(fm: FragmentManager, private val tabsTitle: Array<String>, private val boardId: Int) : FragmentPagerAdapter(fm) {

    private val fragments: SparseArray<BoardPostFragment> = SparseArray(4)

    /**
     * Page positions 0 to 3 map to types 0, 2, 3 and 4. A fragment is stored under its type, not
     * its position, so getFragmentAt(2) returns page 1's fragment. More than four titles would
     * make position 4 throw.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                BoardPostFragment.newInstance(0, boardId).also {
                    fragments.put(0, it)
                }
            }
            1 -> {
                BoardPostFragment.newInstance(2, boardId).also {
                    fragments.put(2, it)
                }
            }
            2 -> {
                BoardPostFragment.newInstance(3, boardId).also {
                    fragments.put(3, it)
                }
            }
            3 -> {
                BoardPostFragment.newInstance(4, boardId).also {
                    fragments.put(4, it)
                }
            }
            else -> throw IndexOutOfBoundsException("BoardDetailAdapter Index out of bound")
        }
    }

    override fun getCount(): Int {
        return tabsTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabsTitle[position]
    }

    fun getFragmentAt(position: Int): BoardPostFragment? {
        return fragments[position]
    }
}
