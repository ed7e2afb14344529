package extension

import app.util3.DateUtil

/**
 * Server time text as millis: "yyyy-MM-dd HH:mm:ss", or a plain number of millis; 0 when null or
 * unreadable.
 */
fun String?.toMillis(): Long {
    if (this.isNullOrBlank()) return 0L
    DateUtil.parseDateTime(this)?.let { return it.time }
    return this.trim().toLongOrNull() ?: 0L
}
