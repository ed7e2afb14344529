package app.util3

import android.app.Activity
import app.util2.UrlJumper
import config.UrlConfig
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 公开课的金额、用户名、星期与日期格式化。Amounts (prices, learning coins) come in fen and show
 * in yuan without trailing zeros: 1234 gives "12.34", 1250 "12.5", 1200 "12".
 */
object FormatUtils {

    /** The same object, for the callers that reach the formatters through it. */
    @JvmStatic
    val helper: FormatUtils
        get() = this

    private val weekNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六", "周日")

    @JvmStatic
    fun formatAmount(fen: Int): String = DecimalFormat("0.##").format(fen / 100.0)

    @JvmStatic
    fun format(fen: Int): String = formatAmount(fen)

    @JvmStatic
    fun formatPrice(fen: Int): String = formatAmount(fen)

    @JvmStatic
    fun formatVCoin(fen: Int): String = formatAmount(fen)

    /** A time as "yyyy-MM-dd". */
    @JvmStatic
    fun format(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))

    /**
     * Hides the middle of a user name: "张三" gives "张*", "zhangsan" gives "z******n".
     */
    @JvmStatic
    fun formatUsername(username: String?): String {
        if (username == null || username.length <= 1) return username ?: ""
        if (username.length == 2) return username[0] + "*"
        return username[0] + "*".repeat(username.length - 2) + username[username.length - 1]
    }

    /** 1 to 7 for Monday to Sunday (0 is also Sunday) as "周一" ... "周日"; other values give "". */
    @JvmStatic
    fun getWeekName(day: Int): String = if (day in 0..7) weekNames[day] else ""

    @JvmStatic
    fun weekName(day: Int): String = getWeekName(day)

    @JvmStatic
    fun formatWeekDay(day: Int): String = getWeekName(day)

    /** Opens the page of free courses for new users. */
    @JvmStatic
    fun openFreeCoursesForNewUser(activity: Activity) {
        UrlJumper.openUrl(activity, UrlConfig.freeCourseUrl())
    }

    /** The floating gift entry of the open class home, which also leads to the new users' free courses. */
    @JvmStatic
    fun openPrivacyPolicy(activity: Activity) = openFreeCoursesForNewUser(activity)
}
