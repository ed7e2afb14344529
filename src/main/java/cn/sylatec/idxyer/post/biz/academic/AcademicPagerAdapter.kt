package cn.sylatec.idxyer.post.biz.academic

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.sylatec.idxyer.post.biz.academic.follow.FollowedTabFragment
import cn.sylatec.idxyer.post.biz.academic.recommend.RecommendTabFragment
import cn.sylatec.idxyer.post.biz.academic.trend.TrendTabFragment
import cn.sylatec.idxyer.post.biz.academic.videolist.VideoTabFragment
import cn.sylatec.idxyer.post.data.model.AcademicCircleChannel

/**
 * Positions 0 to 3 map to follow, recommend, video and hot, matching getChannels.
 */
class AcademicPagerAdapter(fm: FragmentManager, private val channels: Array<AcademicCircleChannel>) : FragmentPagerAdapter(fm) {


    /**
     * Fragments are created once with the adapter and reused for every lookup of that position.
     */
    private var videoFragment = VideoTabFragment()
    private var recommendFragment = RecommendTabFragment()
    private var followedFragment = FollowedTabFragment()
    private var trendFragment = TrendTabFragment()

    override fun getItem(position: Int): Fragment? {
        when (position) {
            0 -> return followedFragment
            1 -> return recommendFragment
            2 -> return videoFragment
            3 -> return trendFragment
        }
        // Positions outside 0..3 have no fragment.
        return null
    }

    /**
     * The channel count must not exceed the four fragments, or a lookup returns null.
     */
    override fun getCount(): Int = channels.size

    override fun getPageTitle(position: Int): CharSequence {
        return channels[position].name
    }

    /**
     * Returns the same instance as the fragment lookup, so tab events reach the shown fragment.
     */
    fun getTabPresenter(position: Int): TabContentListener? {
        when (position) {
            0 -> return followedFragment
            1 -> return recommendFragment
            2 -> return videoFragment
            3 -> return trendFragment
        }
        return null
    }
}
