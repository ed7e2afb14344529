package cn.sylatec.idxyer.openclass.biz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 圆环进度条：灰色底环上按 progress（0-100）画出的彩色弧，从顶部顺时针
 */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    var progress: Int = 0
        private set

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = Math.max(4f, Math.min(width, height) / 12f)
        paint.strokeWidth = stroke
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = Color.parseColor("#E5E5E5")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = progressColor
        canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)
        if (labelTextColor != null) {
            drawLabel(canvas)
        }
    }

    // ---- colours and the percentage label ----

    private var progressColor = Color.parseColor("#FC993D")
    /** 设置后环中间显示百分比 */
    private var labelTextColor: Int? = null
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setProgressColor(color: Int) {
        progressColor = color
        invalidate()
    }

    fun setLabelTextColor(color: Int) {
        labelTextColor = color
        invalidate()
    }

    private fun drawLabel(canvas: Canvas) {
        labelPaint.color = labelTextColor ?: return
        labelPaint.textSize = Math.min(width, height) / 4f
        val y = height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2
        canvas.drawText("$progress%", width / 2f, y, labelPaint)
    }
}
