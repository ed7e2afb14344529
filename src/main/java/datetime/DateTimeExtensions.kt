package datetime

import app.util3.DateUtil

/** Millis as "yyyy-MM-dd HH:mm:ss". */
fun Long.formatDateTime(): String? = DateUtil.formatDateTime(this)
