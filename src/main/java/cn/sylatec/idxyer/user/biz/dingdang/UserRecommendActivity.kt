/*
 * Shows recommended users in three swipeable tabs, one UserRecommendFragment per tab, with the tab
 * strip bound to the same ViewPager. Choosing the confirm menu item returns RESULT_OK to the
 * caller.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.MenuItem

import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import cn.sylatec.idxyer.R

class UserRecommendActivity : BaseActivity() {

    /**
     * Supplies both the page count and the tab labels, so their order must match the positions in
     * getItem.
     */
    private val tabTitles = arrayOf("示例社区达人", "活跃站友", "版块管理")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_user)
        setTitle(R.string.recommend_friends)
        findViewById<ViewPager>(R.id.recommend_user_vp).apply {
            // A limit of 3 keeps all three tab fragments alive while the user swipes between them.
            offscreenPageLimit = 3
            adapter = RecommendPagerAdapter(supportFragmentManager)
        }
        findViewById<DxyTabLayout>(R.id.recommend_user_tabs).setViewPager(findViewById(R.id.recommend_user_vp))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reports OK to the caller and closes, then still lets the base class handle the item.
        if (item.itemId == R.id.action_ok) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class RecommendPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment? {
            return when (position) {
                // Position n creates a fragment with argument n + 1; any other position returns
                // null.
                0 -> UserRecommendFragment.newInstance(1)
                1 -> UserRecommendFragment.newInstance(2)
                2 -> UserRecommendFragment.newInstance(3)
                else -> null
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }

        override fun getCount(): Int {
            return tabTitles.size
        }
    }

    companion object launcher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, UserRecommendActivity::class.java))
        }
    }

}
