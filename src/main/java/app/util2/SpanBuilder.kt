package app.util2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * 富文本拼接。The text is built segment by segment: the factories and append start a segment, and
 * each style call (color, size, bold, image, ...) applies to the segment appended last. The
 * builder is itself the styled text, so it can be set on a TextView directly or through into.
 *
 * Images are given as drawable resources and resolved with the context of the TextView passed to
 * into; text that never goes through into resolves them with the application context kept from the
 * last into.
 */
class SpanBuilder(text: CharSequence?) : SpannableStringBuilder() {

    /** Start of the segment the style calls apply to; it ends at the current length. */
    private var segmentStart = 0

    init {
        append(text)
    }

    override fun append(text: CharSequence?): SpanBuilder {
        segmentStart = length
        if (text != null) super.append(text)
        return this
    }

    fun of(text: CharSequence?) = append(text)

    fun text(text: CharSequence?) = append(text)

    private fun style(span: Any): SpanBuilder {
        if (segmentStart < length) {
            setSpan(span, segmentStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    fun color(@ColorInt color: Int) = style(ForegroundColorSpan(color))

    fun setColor(@ColorInt color: Int) = color(color)

    fun textColor(@ColorInt color: Int) = color(color)

    fun setTextColor(@ColorInt color: Int) = color(color)

    fun setForegroundColor(@ColorInt color: Int) = color(color)

    /** Text size in pixels. */
    fun size(px: Int) = style(AbsoluteSizeSpan(px))

    fun setFontSize(px: Int) = size(px)

    fun setTextSize(px: Int) = size(px)

    /** Text size as a proportion of the TextView's size, e.g. 0.7f. */
    fun relativeSize(proportion: Float) = style(RelativeSizeSpan(proportion))

    fun setRelativeSize(proportion: Float) = relativeSize(proportion)

    fun setProportion(proportion: Float) = relativeSize(proportion)

    fun setSizeRatio(proportion: Float) = relativeSize(proportion)

    fun scale(proportion: Float) = relativeSize(proportion)

    fun bold() = style(StyleSpan(Typeface.BOLD))

    fun setBold() = bold()

    fun setStrikethrough() = style(StrikethroughSpan())

    /** Draws the image over the current segment; an empty segment gets a one-space placeholder. */
    fun image(@DrawableRes resId: Int): SpanBuilder {
        if (segmentStart == length) super.append(" ")
        return style(ResImageSpan(resId))
    }

    fun icon(@DrawableRes resId: Int) = image(resId)

    fun setDrawable(@DrawableRes resId: Int) = image(resId)

    fun setImage(@DrawableRes resId: Int) = image(resId)

    /** Appends the image as a segment of its own. */
    fun appendImage(@DrawableRes resId: Int) = append(" ").image(resId)

    fun appendDrawable(@DrawableRes resId: Int) = appendImage(resId)

    /** Ends the current segment: style calls before the next append change nothing. */
    fun reset(): SpanBuilder {
        segmentStart = length
        return this
    }

    /** Marks the segment appended last for the style calls that follow; they apply to it anyway. */
    fun span() = this

    fun build() = this

    fun create(): CharSequence = this

    fun into(textView: TextView?) {
        if (textView == null) return
        bind(textView.context)
        textView.text = this
    }

    fun applyTo(textView: TextView?) = into(textView)

    private fun bind(context: Context) {
        appContext = context.applicationContext
        getSpans(0, length, ResImageSpan::class.java).forEach { it.context = context }
    }

    /** Image span that loads its drawable once a context is known. */
    private class ResImageSpan(@DrawableRes private val resId: Int) : DynamicDrawableSpan(ALIGN_BOTTOM) {
        var context: Context? = null
        private var drawable: Drawable? = null

        override fun getDrawable(): Drawable {
            drawable?.let { return it }
            val loaded = (context ?: appContext)?.let { ContextCompat.getDrawable(it, resId) }
                    ?: return ColorDrawable(0)
            loaded.setBounds(0, 0, loaded.intrinsicWidth, loaded.intrinsicHeight)
            drawable = loaded
            return loaded
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        @JvmStatic
        fun create(text: CharSequence?) = SpanBuilder(text)

        @JvmStatic
        fun from(text: CharSequence?) = SpanBuilder(text)

        @JvmStatic
        fun with(text: CharSequence?) = SpanBuilder(text)

        @JvmStatic
        fun begin(text: CharSequence?) = SpanBuilder(text)

        @JvmStatic
        fun start(text: CharSequence?) = SpanBuilder(text)

        @JvmStatic
        fun span(text: CharSequence?) = SpanBuilder(text)

        fun of(text: CharSequence?) = SpanBuilder(text)

        fun text(text: CharSequence?) = SpanBuilder(text)

        fun append(text: CharSequence?) = SpanBuilder(text)
    }
}
