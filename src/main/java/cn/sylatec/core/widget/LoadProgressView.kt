/*
 * Draws a round status indicator: a track ring, plus one figure that depends on status. These are
 * a three-stroke arrow for failed, a short white arc for loading, a progress arc around a filled
 * square for progress, an animated slice of a check path for complete, and two lines for check.
 * Setting progress forces the progress status and converts the value to degrees. Setting status
 * redraws, starts or stops the endless rotation, and on complete runs an AnimatorSet that moves
 * segmentStart and segmentLength along the check path. onSizeChanged derives the centre, radius,
 * arc bounds and paths from size and padding, and drawing relies on those values.
 */
package cn.sylatec.core.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import cn.sylatec.core.R

/**
 * 加载进度icon
 *
 */
class LoadProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * A single paint is shared by every figure. Colour and style are changed per figure, so each
     * drawing step must set what it needs.
     */
    private val paint = Paint()
    /**
     * Content size in pixels before padding, used by onMeasure as the wanted size.
     */
    private val defaultSize = 64
    private var trackColor = Color.parseColor("#cccccc")
    private var progressColor = Color.parseColor("#6a4c9c")
    private var strokeWidth = 5f
    /**
     * Divisor in both progress conversions. A value of 0 makes the next progress read or write
     * throw ArithmeticException.
     */
    private var maxProgress = 100
    /**
     * Square around the centre, inset by half the stroke so the ring's stroke stays inside the
     * view.
     */
    private val arcBounds = RectF()

    /**
     * The three paths form a vertical stroke and two slanted strokes rising from its bottom end.
     */
    private val mainPath = Path()
    private val leftPath = Path()
    private val rightPath = Path()

    /**
     * sweepAngle is stored as value * 360 / maxProgress in integer math: value 50 with max 100
     * gives 180. Reading back multiplies by maxProgress and divides by 360 to return the value
     * that was set.
     */
    var progress: Int
        get() = sweepAngle * maxProgress / 360
        set(value) {

            // Passing through the status setter also clears the rotate animation left from
            // loading.
            if (status != STATUS_PROGRESS) {
                status = STATUS_PROGRESS
            }
            //自动转换
            sweepAngle = value * 360 / maxProgress
            invalidate()
        }

    /**
     * Starts at failed, so a fresh view shows the arrow figure.
     */
    var status: Int = STATUS_FAILED
        set(status) {
            // Setting the same status again is a no-op, so a running rotation or completion
            // animation is not restarted.
            if (status == field) return


            field = status

            invalidate()

            // The rotation runs only while loading. Any other status stops it.
            if (status == STATUS_LOADING) {
                startAnimation(rotateAnimation)
            } else {
                clearAnimation()
            }

            if (status == STATUS_COMPLETE) {
                playCompleteAnimation()
            }

        }
    /**
     * Degrees of the progress arc, drawn clockwise from the top (270). 25 of 100 gives 90, a
     * quarter ring from top to right.
     */
    private var sweepAngle: Int = 0

    private val checkPath = Path()
    private var pointBuffer = FloatArray(0)

    /**
     * After buildCheckPath it holds the check path. drawSegment cuts slices from it.
     */
    private val pathMeasure = PathMeasure()

    private val rotateAnimation: Animation


    /**
     * Top y of the arrow's vertical stroke, set in onSizeChanged.
     */
    private var baseY: Float = 0.toFloat()
    private var radius: Float = 0.toFloat()

    private var pathLength: Float = 0.toFloat()
    private var completeAnimatorSet: AnimatorSet? = null
    private var animating: Boolean = false
    /**
     * Fractions of pathLength: where the drawn slice starts and how long it is. Both are driven by
     * the completion animators.
     */
    private var segmentStart: Float = 0.toFloat()
    private var segmentLength: Float = 0.toFloat()
    private var centerY: Int = 0
    private var centerX: Int = 0

    init {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadProgressView, 0, 0)

        if (typedArray != null) {
            try {
                maxProgress = typedArray.getInteger(R.styleable.LoadProgressView_max, 100)
                progressColor = typedArray.getColor(R.styleable.LoadProgressView_progress_color, ContextCompat.getColor(context, R.color.color_7c5dc7))
                trackColor = typedArray.getColor(R.styleable.LoadProgressView_progress_color, ContextCompat.getColor(context, R.color.color_cccccc))
            } finally {
                typedArray.recycle()
            }

        }
        initPaint()

        // Spins the whole view about its own centre, one turn every 1.5 s at constant speed,
        // forever.
        rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        rotateAnimation.duration = 1500L
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.interpolator = LinearInterpolator()
    }


    private fun initPaint() {

        paint.isAntiAlias = true
        paint.color = trackColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND

    }


    /**
     * The locals named paddingBottom and paddingRight hold the content's bottom and right edges,
     * not the padding sizes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val paddingTop = paddingTop.toFloat()
        val paddingBottom = (height - paddingBottom).toFloat()
        val paddingLeft = paddingLeft.toFloat()
        val paddingRight = (width - paddingRight).toFloat()
        centerY = ((paddingTop + paddingBottom) / 2).toInt()
        centerX = ((paddingLeft + paddingRight) / 2).toInt()

        // Example: 100 x 80 view, no padding gives centre (50, 40), available 80 and radius 40.
        // The bounds become (10, 0, 90, 80), then (12.5, 2.5, 87.5, 77.5) after a 2.5 inset for
        // the 5px stroke.
        val available = Math.min(paddingBottom - paddingTop, paddingRight - paddingLeft)
        radius = available / 2f

        // The bounds are a square of side 2 * radius around the centre point.
        arcBounds.set(centerX - radius, centerY - radius,
                centerX + radius,
                centerY + radius)
        arcBounds.inset(strokeWidth / 2, strokeWidth / 2)

        // This reduces to radius / 2 + paddingTop. With radius 40 and no padding the vertical
        // stroke runs from 20 to 60, centred on y = 40.
        baseY = (available / 2f - radius * 0.5f + 0 + paddingTop)

        // Both figures depend on radius and baseY, so they are rebuilt on every size change.
        buildCrossPaths()
        buildCheckPath()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The content size is the default size plus the padding.
        val contentWidth = defaultSize + paddingLeft + paddingRight
        val contentHeight = defaultSize + paddingTop + paddingBottom
        // An exact spec wins. An at-most spec takes the smaller of the spec and the wanted size.
        // An unspecified spec takes the wanted size.
        val widthSize = View.resolveSizeAndState(contentWidth, widthMeasureSpec, 0)
        val heightSize = View.resolveSizeAndState(contentHeight, heightMeasureSpec, 0)
        setMeasuredDimension(Math.max(suggestedMinimumWidth, widthSize), Math.max(suggestedMinimumHeight, heightSize))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Reset every frame because the progress and loading figures leave other colours in the
        // shared paint.
        paint.color = trackColor

        canvas.drawArc(arcBounds, 0f, 360f, false, paint)

        // Any other status value draws only the track ring.
        when (status) {
            STATUS_FAILED -> drawCross(canvas)
            STATUS_LOADING -> drawHead(canvas)
            STATUS_PROGRESS -> drawProgress(canvas)
            STATUS_COMPLETE -> drawSegment(canvas)
            STATUS_CHECK -> drawCheck(canvas)
        }


    }

    private fun drawCross(canvas: Canvas) {
        canvas.drawPath(mainPath, paint)
        canvas.drawPath(leftPath, paint)
        canvas.drawPath(rightPath, paint)
    }

    /**
     * A 10-degree white arc at the top. The view's rotation makes it appear to travel around the
     * ring.
     */
    private fun drawHead(canvas: Canvas) {
        paint.color = Color.WHITE
        canvas.drawArc(arcBounds, 270f, 10f, false, paint)
    }


    private fun drawCheck(canvas: Canvas) {
        val float = FloatArray(8)
        float[0] = centerY.toFloat()
        float[1] = centerX.toFloat()

        float[2] = centerY.toFloat()
        float[3] = centerX - radius * 2 / 3f

        float[4] = centerY.toFloat()
        float[5] = centerX.toFloat()

        float[6] = centerY + radius * 2 / 3f
        float[7] = centerX.toFloat()

        // drawLines reads the eight floats as two segments of four values each, x0 y0 x1 y1.
        canvas.drawLines(float, paint)

        canvas.drawPoint(centerY.toFloat(), centerX.toFloat(), paint)

    }

    private fun drawProgress(canvas: Canvas) {

        // The middle third of the ring's bounds. It is filled in the track colour still set on the
        // paint.
        val innerRect = RectF(arcBounds.left + arcBounds.width() / 3,
                arcBounds.top + arcBounds.height() / 3,
                arcBounds.right - arcBounds.width() / 3,
                arcBounds.bottom - arcBounds.height() / 3)

        paint.style = Paint.Style.FILL
        canvas.drawRect(innerRect, paint)
        // Stroke style must be restored before the arc, since the paint is shared.
        paint.style = Paint.Style.STROKE

        paint.color = progressColor

        canvas.drawArc(arcBounds, 270f, sweepAngle.toFloat(), false, paint)
    }

    private fun drawSegment(canvas: Canvas) {
        val dst = Path()
        dst.lineTo(0f, 0f)

        // With pathLength 100, start 0.2 and length 0.7, the slice from 20 to 90 is drawn.
        val start = pathLength * segmentStart
        val end = pathLength * (segmentStart + segmentLength)
        pathMeasure.getSegment(start, end, dst, true)

        canvas.drawPath(dst, paint)
    }


    /**
     * 构建对勾路径（两段折线），并记录路径长度供分段绘制
     */
    private fun buildCheckPath() {
        checkPath.reset()
        // Centred on half the measured size. Padding is not applied here.
        val pointX = measuredWidth / 2
        val pointY = measuredHeight / 2


        val cos25 = Math.cos(Math.toRadians(25.0)) * radius
        val sin25 = Math.sin(Math.toRadians(25.0)) * radius

        val cos53 = Math.cos(Math.toRadians(53.0))
        val sin53 = Math.sin(Math.toRadians(53.0))
        val h = cos53 * 2 * cos25
        val dy = h * sin53
        val dx = h * cos53
        // Radius 30 and centre (50, 50) give about (22.8, 37.3), then (42.5, 63.5), then (77.2,
        // 37.3). The first stroke falls at 53 degrees and the second rises back to the mirrored
        // point on the circle.
        checkPath.moveTo((pointX - cos25).toFloat(), (pointY - sin25).toFloat())
        checkPath.lineTo((pointX - cos25 + dx).toFloat(), (pointY - sin25 + dy).toFloat())
        checkPath.lineTo((pointX + cos25).toFloat(), (pointY - sin25).toFloat())

        // Left open, so the length covers just the two strokes that the segment fractions are
        // taken from.
        pathMeasure.setPath(checkPath, false)
        pathLength = pathMeasure.length

    }

    private fun buildCrossPaths() {
        mainPath.reset()
        leftPath.reset()
        rightPath.reset()


        // The vertical stroke sits at x = paddingLeft + radius and is radius long. Both arms start
        // from its bottom.
        mainPath.moveTo(paddingLeft + radius, baseY)
        mainPath.lineTo(paddingLeft + radius, baseY + radius)

        leftPath.moveTo(paddingLeft + radius, baseY + radius)
        // Each arm rises 0.46 radius and spreads tan(42) times that sideways. With radius 40 it
        // rises about 18.4 and spreads about 16.6.
        leftPath.lineTo((paddingLeft + radius - Math.tan(Math.toRadians(42.0)) * radius * 0.46f).toFloat(),
                baseY + radius - radius * 0.46f)

        rightPath.moveTo(paddingLeft + radius, baseY + radius)
        rightPath.lineTo((paddingLeft + radius + Math.tan(Math.toRadians(42.0)) * radius * 0.46f).toFloat(), baseY + radius - radius * 0.46f)
    }

    /**
     * Does not rescale sweepAngle or redraw. The new max only affects later progress reads and
     * writes.
     */
    fun setMax(max: Int) {
        maxProgress = max
    }

    private fun playCompleteAnimation() {
        // Rebuilt first so pathMeasure holds the check path that drawSegment slices.
        buildCheckPath()
        // The set is created once and reused. It is only started when it does not exist yet or is
        // not already running.
        if (completeAnimatorSet == null || !animating) {
            if (completeAnimatorSet == null) {
                completeAnimatorSet = completeAnimator
            }
            completeAnimatorSet?.start()
        }
    }

    /**
     * Builds a new AnimatorSet on every read, which is why playCompleteAnimation caches it.
     */
    private val completeAnimator: AnimatorSet
        get() {

            // Grows the slice length from 0 to 0.7 over 500 ms, speeding up.
            val progressAnimator = ValueAnimator.ofFloat(0f, 0.7f).setDuration(500)
            progressAnimator.interpolator = AccelerateInterpolator()
            progressAnimator.addUpdateListener { animation ->
                segmentLength = animation.animatedValue as Float
                invalidate()
            }

            // Moves the slice start from 0 to 0.35 and back to 0.2 over 500 ms, so the slice ends
            // at 0.2 to 0.9 of the path.
            val startAnimator = ValueAnimator.ofFloat(0f, 0.35f, 0.2f).setDuration(500)

            startAnimator.addUpdateListener { animation ->
                segmentStart = animation.animatedValue as Float
                invalidate()
            }
            startAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    animating = false
                }

                override fun onAnimationStart(animation: Animator) {
                    animating = true
                }
            })

            val set = AnimatorSet()
            set.play(progressAnimator)
            // The start animator begins 500 ms after the set starts, once the length has finished
            // growing.
            set.play(startAnimator).after(500)

            // Listeners on the set and on the start animator both keep animating in step with the
            // running state.
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    animating = false
                }

                override fun onAnimationStart(animation: Animator) {
                    animating = true
                }
            })

            return set
        }

    companion object {

        private const val STATUS_FAILED = 1
        private const val STATUS_LOADING = 2
        private const val STATUS_PROGRESS = 3
        private const val STATUS_COMPLETE = 6
        private const val STATUS_CHECK = 7
    }
}
