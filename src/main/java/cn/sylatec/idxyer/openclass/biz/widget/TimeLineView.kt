package cn.sylatec.idxyer.openclass.biz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * One node of a vertical time line: a marker with the line above and/or below it.
 * Line type: 0 line through, 1 first node (line below), 2 last node (line above), 3 single node (no line).
 */
class TimeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private var lineType = 0
    private var marker: Drawable? = null
    private var markerSize = (12 * resources.displayMetrics.density).toInt()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E5E5E5")
        strokeWidth = resources.displayMetrics.density
    }

    fun setLineType(type: Int) {
        lineType = type
        invalidate()
    }

    fun setMarker(drawable: Drawable?) {
        marker = drawable
        invalidate()
    }

    fun setMarkerSize(size: Int) {
        markerSize = size
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val top = paddingTop.toFloat()
        val markerBottom = top + markerSize
        if (lineType == 0 || lineType == 2) canvas.drawLine(cx, 0f, cx, top, linePaint)
        if (lineType == 0 || lineType == 1) canvas.drawLine(cx, markerBottom, cx, height.toFloat(), linePaint)
        marker?.run {
            setBounds((cx - markerSize / 2f).toInt(), top.toInt(), (cx + markerSize / 2f).toInt(), markerBottom.toInt())
            draw(canvas)
        }
    }
}
