package tools

import app.image.DateUtils2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Date.formatDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

/** Same calendar day in the default time zone. */
fun Long.isSameDay(other: Long): Boolean = DateUtils2.isSameDay(this, other)

/** Same calendar year as now. */
fun Long.isSameYear(): Boolean {
    val calendar = Calendar.getInstance()
    val thisYear = calendar.get(Calendar.YEAR)
    calendar.timeInMillis = this
    return calendar.get(Calendar.YEAR) == thisYear
}
