package cn.sylatec.idxyer.book.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 图书封面上的下载进度: a dark veil over the cover with a ring that fills with the progress and
 * the percent in its middle.
 */
class BookCoverProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val veilPaint = Paint().apply { color = Color.parseColor("#99000000") }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#66FFFFFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }
    private val ring = RectF()
    private var progress = 0

    /** @param progress [0, 100] */
    fun setCurrentProgress(progress: Int) {
        this.progress = Math.max(0, Math.min(100, progress))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), veilPaint)
        val radius = Math.min(width, height) / 5f
        val stroke = radius / 6f
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        textPaint.textSize = radius * 0.6f
        val cx = width / 2f
        val cy = height / 2f
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawOval(ring, trackPaint)
        canvas.drawArc(ring, -90f, progress * 3.6f, false, progressPaint)
        canvas.drawText("$progress%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
