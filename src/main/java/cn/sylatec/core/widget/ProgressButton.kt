/*
 * Draws a button-like bar: a rounded background, a rounded fill whose width is progress / max of
 * the view width, and a label centred on top. Attributes supply text, colours, text size, corner
 * radius and starting progress. The public setters change a field and invalidate. The rectangles
 * are created on the first draw from the measured size and reused after that.
 */
package cn.sylatec.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import cn.sylatec.core.R

class ProgressButton : View {

    private var text: String? = null

    private var textColor = Color.BLACK

    private var textSize = 10

    private var progressColor = Color.parseColor("#f68f40")

    private var backgroundColor = Color.GRAY

    /**
     * Corner radius from the radio attribute, in pixels.
     */
    private var radius = 0f

    /**
     * A third of the radius. It is compared against the progress value and also used as a pixel
     * left limit in onDraw.
     */
    private var inset = 0f

    /**
     * Kept within 0 to max by setProgress.
     */
    private var progress = 0

    private var max = 100

    private val progressPaint = Paint()

    private val textPaint = Paint()

    private var backgroundRect: RectF? = null

    private var progressRect: RectF? = null

    private var progressInnerRect: RectF? = null

    /**
     * Both are set in initAttributes, which every constructor reaches, so they are ready before
     * drawing or setText.
     */
    private lateinit var textBounds: Rect
    private lateinit var fontMetrics: Paint.FontMetrics


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton)
        text = typedArray.getString(R.styleable.ProgressButton_text)
        textColor = typedArray.getColor(R.styleable.ProgressButton_textColor, textColor)
        textSize = typedArray.getDimensionPixelSize(R.styleable.ProgressButton_textSize, textSize)
        progressColor = typedArray.getColor(R.styleable.ProgressButton_progressColor, progressColor)
        backgroundColor = typedArray.getColor(R.styleable.ProgressButton_progressBackgroundColor, backgroundColor)
        radius = typedArray.getDimensionPixelSize(R.styleable.ProgressButton_radio, 0).toFloat()
        // A radius of 12 gives an inset of 4.
        inset = radius / 3

        textPaint.textSize = textSize.toFloat()
        textPaint.color = textColor

        // The attribute value is not clamped here, unlike setProgress.
        progress = typedArray.getInteger(R.styleable.ProgressButton_progress, 0)
        textBounds = Rect()
        text?.let {
            textPaint.getTextBounds(it, 0, it.length, textBounds)
        }
        // Read after the text size is applied. Later text changes keep the size, so these metrics
        // stay valid.
        fontMetrics = textPaint.fontMetrics
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        progressPaint.color = progressColor
        //init rect
        if (null == backgroundRect) {
            progressInnerRect = RectF(0f, 0f, 0f, measuredHeight.toFloat())
            backgroundRect = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
            progressRect = RectF(0f, 0f, 0f, measuredHeight.toFloat())
        }
        progressPaint.color = backgroundColor
        canvas?.drawRoundRect(backgroundRect, radius, radius, progressPaint)

        // Progress 0 draws only the background.
        if (1 <= progress && max >= progress) {
            progressPaint.color = progressColor
            // Width 200, progress 30 and max 100 give a fill 60 wide.
            val progressWidth = calculateProgressWidth(measuredWidth)
            progressRect?.right = progressWidth
            canvas?.drawRoundRect(progressRect, radius, radius, progressPaint)
            // A plain rectangle over the fill's right end makes it square. With inset 4 and fill
            // width 60, it covers 51 to 60.
            if (progress > inset && progress < max - inset) {
                progressInnerRect?.right = progressWidth
                progressInnerRect?.left = Math.max(inset, progressWidth - (inset + 5))
                canvas?.drawRect(progressInnerRect, progressPaint)
            }
        }
        // Together these give textY = h/2 - (top + bottom)/2. Height 40, top -20 and bottom 5 give
        // 27.5.
        val baseline = measuredHeight / 2f - fontMetrics.top / 2
        val textY = baseline - fontMetrics.bottom / 2
        text?.let {
            // Centred horizontally by the measured width of the text.
            canvas?.drawText(it, measuredWidth / 2f - textPaint.measureText(it) / 2f, textY, textPaint)
        }
        canvas?.restore()
    }

    fun setText(resId: Int) {
        // The resource text is turned into a plain String, so any styling is dropped.
        setText(resources.getText(resId).toString())
    }

    fun setText(text: String) {
        this.text = text
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        invalidate()
    }

    fun setTextColor(resId: Int) {
        textColor = ContextCompat.getColor(context, resId)
        textPaint.color = textColor
        invalidate()
    }

    /**
     * Takes a colour resource id, which becomes the background fill colour.
     */
    fun setBackground(resId: Int) {
        backgroundColor = ContextCompat.getColor(context, resId)
        invalidate()
    }

    /**
     * Does not call invalidate, so the change shows on the next redraw.
     */
    fun resetProgress() {
        progress = 0
    }

    /**
     * The current progress is not re-clamped to the new max.
     */
    fun setMax(max: Int) {
        this.max = max
    }

    private fun calculateProgressWidth(measuredWidth: Int): Float {
        return measuredWidth * (progress.toFloat() / max)

    }

    /**
     * Clamps into 0 to max: -5 becomes 0, and 150 with max 100 becomes 100.
     */
    fun setProgress(progress: Int) {
        if (progress < 0) {
            this.progress = 0
        } else if (progress > max) {
            this.progress = max
        } else {
            this.progress = progress
        }
        invalidate()

    }
}
