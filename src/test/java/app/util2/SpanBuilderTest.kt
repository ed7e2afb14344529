package app.util2

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each style call applies to the segment appended last, as the price and count labels rely on. */
@RunWith(RobolectricTestRunner::class)
class SpanBuilderTest {

    @Test
    fun stylesApplyToTheLastAppendedSegmentOnly() {
        val view = TextView(RuntimeEnvironment.getApplication())
        SpanBuilder.of("")
                .append("当前余额\n").setForegroundColor(Color.GRAY).setFontSize(15)
                .append("12.5").setForegroundColor(Color.WHITE).setFontSize(45).setBold()
                .into(view)

        val text = view.text as Spanned
        assertEquals("当前余额\n12.5", text.toString())
        val amountStart = "当前余额\n".length
        val colors = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(2, colors.size)
        for (span in colors) {
            val start = text.getSpanStart(span)
            assertEquals(if (start == 0) Color.GRAY else Color.WHITE, span.foregroundColor)
            assertEquals(if (start == 0) amountStart else text.length, text.getSpanEnd(span))
        }
        val bold = text.getSpans(0, text.length, StyleSpan::class.java)
        assertEquals(1, bold.size)
        assertEquals(Typeface.BOLD, bold[0].style)
        assertEquals(amountStart, text.getSpanStart(bold[0]))
        assertEquals(2, text.getSpans(0, text.length, AbsoluteSizeSpan::class.java).size)
    }

    @Test
    fun resetEndsTheSegmentAndBuildKeepsStyling() {
        val built = SpanBuilder.append("")
                .append("￥").relativeSize(0.49f)
                .append("99")
                .build()
                .relativeSize(0.7f)
        val sizes = built.getSpans(0, built.length, RelativeSizeSpan::class.java)
        assertEquals(listOf(0.49f, 0.7f), sizes.sortedBy { built.getSpanStart(it) }.map { it.sizeChange })

        val reset = SpanBuilder.from("a").reset().color(Color.RED).append("b").color(Color.BLUE)
        val colors = reset.getSpans(0, reset.length, ForegroundColorSpan::class.java)
        assertEquals(1, colors.size)
        assertEquals(Color.BLUE, colors[0].foregroundColor)
        assertEquals(1, reset.getSpanStart(colors[0]))
    }

    @Test
    fun imageCoversItsSegmentOrAPlaceholder() {
        val icon = SpanBuilder.create(" ").image(android.R.drawable.star_on).append("标题")
        assertEquals(" 标题", icon.toString())
        val images = icon.getSpans(0, icon.length, DynamicDrawableSpan::class.java)
        assertEquals(1, images.size)
        assertEquals(0, icon.getSpanStart(images[0]))
        assertEquals(1, icon.getSpanEnd(images[0]))

        val appended = SpanBuilder.create("").appendImage(android.R.drawable.star_on).append("新帖")
        assertEquals(" 新帖", appended.toString())
        val view = TextView(RuntimeEnvironment.getApplication())
        appended.into(view)
        val image = (view.text as Spanned).getSpans(0, 1, DynamicDrawableSpan::class.java)[0]
        assertTrue(image.drawable.intrinsicWidth > 0)
    }
}
