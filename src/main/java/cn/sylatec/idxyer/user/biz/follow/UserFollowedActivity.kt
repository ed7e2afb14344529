/*
 * Hosts the follow screen, a ViewPager of four pages with a tab strip whose titles come from
 * titles. FollowPagerAdapter creates the page fragment for each position. getCount ties the page
 * count to the title array, so the array and the when branches must stay the same length.
 */
package cn.sylatec.idxyer.user.biz.follow

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.fans.UserFollowFragment

class UserFollowedActivity : BaseActivity() {

    private var tabLayout: DxyTabLayout? = null

    private val titles = arrayOf("用户", "版块", "专题", "公众号")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_following)
        setToolbarTitle("关注")
        viewLine.visibility = View.GONE

        val viewpager = findViewById<ViewPager>(R.id.user_follow_viewpager)
        // With four pages, a limit of 3 keeps every other page attached. From page 0, for example,
        // pages 1 to 3 all stay loaded.
        viewpager.offscreenPageLimit = 3
        tabLayout = findViewById(R.id.user_follow_tabs)
        viewpager.adapter = FollowPagerAdapter(supportFragmentManager)
        tabLayout?.setViewPager(viewpager)
    }

    inner class FollowPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? = titles[position]

        /**
         * Positions map to titles by index, and position 3 builds the label fragment with type 15.
         * Positions beyond 3 give null, and getCount never reaches them.
         */
        override fun getItem(position: Int): Fragment? {
            return when(position) {
                0 -> UserFollowFragment.newInstance(ConfigPreferences.getUserDxyId(), "following")
                1 -> FollowedBoardFragment()
                2 -> FollowedSubjectFragment()
                3 -> FollowedLabelFragment.newInstance(15)
                else -> null
            }
        }

        override fun getCount() = titles.size
    }
}
