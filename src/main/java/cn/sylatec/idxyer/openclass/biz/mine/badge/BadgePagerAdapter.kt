/*
 * Supplies a ViewPager with a fixed, caller-built list of badge detail pages, one fragment per
 * position, and skips restoring saved adapter state.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class BadgePagerAdapter(fm: FragmentManager, detailFragments: ArrayList<BadgeDetailFragment>) : FragmentPagerAdapter(fm) {

    private val detailFragments: List<BadgeDetailFragment> = detailFragments

    /**
     * Indexes the list directly, so position must stay in 0 until size; the pager only asks within
     * getCount.
     */
    override fun getItem(position: Int): Fragment {
        return detailFragments[position]
    }

    override fun getCount(): Int {
        return detailFragments.size
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // Saved adapter state is deliberately not restored.
    }

}
