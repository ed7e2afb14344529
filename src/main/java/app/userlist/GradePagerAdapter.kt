/*
 * Serves a list of grade fragments to a state-saving pager and keeps that list in step with the
 * fragment instances the pager actually shows.
 */
package app.userlist

import android.support.v4.app.Fragment
import android.view.ViewGroup
import cn.sylatec.idxyer.user.biz.person.UserGradeFragment

class GradePagerAdapter(fm: android.support.v4.app.FragmentManager, fragments: ArrayList<UserGradeFragment>):
    android.support.v4.app.FragmentStatePagerAdapter(fm) {
    private val grades: MutableList<UserGradeFragment> = fragments

    override fun getItem(position: Int): Fragment {
        return grades[position]
    }

    override fun getCount(): Int = grades.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // The pager can return a fragment restored from the FragmentManager instead of calling
        // getItem. Storing it here keeps getItem pointing at the live instance, and the change
        // also lands in the caller's list.
        grades[position] = fragment as UserGradeFragment
        return fragment
    }

}
