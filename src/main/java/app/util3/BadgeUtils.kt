package app.util3

import app.application.R

/**
 * The picture of a badge: lit once earned (the learning badge, type 1, in gold, the others in blue),
 * grey while not yet earned.
 */
object BadgeUtils {

    val helper = this

    @JvmStatic
    fun getBadgeIcon(level: Int, lit: Boolean, type: Int): Int {
        if (!lit) return R.drawable.oc_badge_grey
        return if (type == 1) R.drawable.oc_badge_gold else R.drawable.oc_badge_blue
    }

    fun getBadgeIconRes(level: Int, lit: Boolean, type: Int): Int = getBadgeIcon(level, lit, type)
}
