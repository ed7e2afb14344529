/*
 * Pages a fixed list of grade-rights fragments. restoreState does nothing and never calls the base
 * class, so the pager ignores saved page state and relies only on the instances getItem returns
 * from the list.
 */
package app.userlist

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import cn.sylatec.idxyer.user.biz.person.GradeRightsFragment

class GradeRightsPagerAdapter (
        fm: FragmentManager,
        private val fragments: ArrayList<GradeRightsFragment>
) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // Saved fragment state is not restored
    }

}
