package app.util3

/** Millis as text in pattern; null for 0 or a negative time (see DateUtil). */
fun Long.formatDateTimeWithPattern(pattern: String): String? = DateUtil.formatDateTimeWithPattern(this, pattern)
