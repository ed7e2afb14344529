package util

import android.view.View
import android.widget.TextView

/** Clears the text and hides the view, so a recycled row shows nothing stale. */
fun TextView.goneTextView() {
    text = ""
    visibility = View.GONE
}
