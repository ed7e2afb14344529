package app.util2

import android.text.Spanned

/** Html markup to spans; null or "" gives null (see WebTextUtils.toSpanned). */
fun String?.toSpanned(): Spanned? = WebTextUtils.toSpanned(this)

/** Search highlights: &lt;em&gt; becomes an orange &lt;font&gt;. */
fun String?.emToFontTag(): String? = WebTextUtils.emToFontTag(this)

/** Search highlights: &lt;em&gt; becomes &lt;strong&gt;. */
fun String?.emToStrong(): String? =
        this?.replace(Regex("<em[^>]*>"), "<strong>")?.replace("</em>", "</strong>")
