package app.util3

import app.application.R

/**
 * The picture of a badge: grey while not yet earned (status 1, as the callers pass it), else lit (the
 * learning badge, type 1, in gold, the others in blue).
 */
object BadgeUtils {

    val helper = this

    @JvmStatic
    fun getBadgeIcon(level: Int, grey: Boolean, type: Int): Int {
        if (grey) return R.drawable.oc_badge_grey
        return if (type == 1) R.drawable.oc_badge_gold else R.drawable.oc_badge_blue
    }

    fun getBadgeIconRes(level: Int, grey: Boolean, type: Int): Int = getBadgeIcon(level, grey, type)
}
