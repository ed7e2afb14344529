/*
 * Lets the badge presenter pass fetched badge lists to the screen and signal that loading
 * finished.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import view.AppView

interface BadgeView3
    : AppView
{
    /**
     * 展示徽章列表
     */
    fun showBadges(badgeList:ArrayList<BadgeTypeList>)

    /**
     * 徽章数据加载完成后回调
     */
    fun detachView()
}
