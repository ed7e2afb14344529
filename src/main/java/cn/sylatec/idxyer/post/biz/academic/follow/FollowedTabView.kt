package cn.sylatec.idxyer.post.biz.academic.follow

import cn.sylatec.idxyer.post.biz.academic.AcademicView

/**
 * What the follow tab's presenter asks of its screen, beyond the feed list callbacks.
 */
interface FollowedTabView : AcademicView {

    /** Logged out, and nothing to recommend. */
    fun showUnlogin()

    /** [count] rows from [position] were taken out of the list. */
    fun updateItemRange(position: Int, count: Int)

    /** An action needs the user to do something first; 10026 asks for sign-in. */
    fun showErrorCode(code: Int)

    fun notifyDataChanged()

    fun onSpecialSubscribeResult(followed: Boolean)

    fun onUserSubscribeResult(followed: Boolean)

    /** The rows at [positions] belong to the recommendation block. */
    fun setDividerTypes(positions: List<Int>)
}
