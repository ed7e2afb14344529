package util

import android.support.annotation.ColorInt
import android.widget.TextView
import app.util2.SpanBuilder

/**
 * Styled text where size is a proportion of the TextView's size (see SpanBuilder).
 */
class TextStyler private constructor(text: CharSequence?) {

    private val builder = SpanBuilder.create(text)

    fun append(text: CharSequence?): TextStyler {
        builder.append(text)
        return this
    }

    fun color(@ColorInt color: Int): TextStyler {
        builder.color(color)
        return this
    }

    /** e.g. 0.7f for seven tenths of the TextView's size. */
    fun size(proportion: Float): TextStyler {
        builder.relativeSize(proportion)
        return this
    }

    fun into(textView: TextView?) = builder.into(textView)

    companion object {
        @JvmStatic
        fun create(text: CharSequence?) = TextStyler(text)
    }
}
