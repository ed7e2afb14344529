/*
 * Hands a fixed list of day fragments to a ViewPager by position, returning the same instances
 * each time. restoreState has an empty body, so the superclass's saved fragment state is never
 * restored.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class RecordPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<RecordDayFragment>) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

}
