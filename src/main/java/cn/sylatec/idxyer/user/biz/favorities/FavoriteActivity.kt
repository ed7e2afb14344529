/*
 * Shows the user's favorites in three swipeable tabs: posts, news and open courses. Titles come
 * from tabTitles, and FavoritePagerAdapter creates each fragment by position. DxyTabLayout is
 * bound to the ViewPager, and TabSelectListener records a click event whenever a tab is selected.
 * onCreate records the first tab's click event once because the page opens on tab 0, and onResume
 * and onPause bracket page timing under one page id.
 */
package cn.sylatec.idxyer.user.biz.favorities

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.os.Bundle
import android.view.View
import analytics.PageEvent
import android.support.v4.content.ContextCompat
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.openclass.biz.mine.favorite.FavoriteCourseFragment

class FavoriteActivity : BaseActivity() {

    private val tabTitles = arrayOf("帖子", "资讯", "公开课")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bbs_fav_post_list)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ffffff))
        toolbarTitle = getString(R.string.collection)
        viewLine.visibility = View.GONE
        val viewPager = findViewById<ViewPager>(R.id.user_favorite_viewpager)
        // With three tabs, a limit of 3 keeps every tab's fragment alive, so switching tabs does
        // not recreate them and reload their lists.
        viewPager.offscreenPageLimit = 3
        val dxyTab = findViewById<DxyTabLayout>(R.id.user_favorite_tabs)
        val fm = supportFragmentManager
        viewPager.adapter = FavoritePagerAdapter(fm)
        dxyTab.setViewPager(viewPager)
        PageEvent.newBuilder("app_e_click_usercenter_fav_discuss", "app_p_usercenter_fav").track()
        dxyTab.setTabSelectListener(TabSelectListener())
    }


    private inner class FavoritePagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * getCount is tabTitles.size (3), so only positions 0 to 2 are requested; adding a title
         * here also needs a matching case.
         */
        override fun getItem(position: Int): Fragment? {
            return when (position) {
                0 -> FavoritePostFragment()
                1 -> FavoriteNewsFragment()
                2 -> FavoriteCourseFragment()
                else -> null
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        override fun getCount(): Int {
            return tabTitles.size
        }
    }

    override fun onResume() {
        super.onResume()
        PageEvent.newBuilder("app_p_usercenter_fav").pageStart()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_usercenter_fav").pageEnd()
    }
}
