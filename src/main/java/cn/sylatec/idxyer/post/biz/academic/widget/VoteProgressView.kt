/*
 * Draws one horizontal vote result bar. setProgress sets the fill colour from the selected flag
 * and stores the fill fraction. It stores the fraction either at once or through a 500 ms
 * decelerating animation from zero that redraws on every frame. onDraw clips the canvas to a
 * rounded rectangle inset from the view's edges and fills a plain rectangle up to the stored
 * fraction of the width, so the clip rounds the bar's ends.
 */
package cn.sylatec.idxyer.post.biz.academic.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import cn.sylatec.idxyer.R

/**
 * 投票进度条
 */
class VoteProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private var progress: Float = 0.toFloat()
    private val progressRect: RectF
    private val backgroundRect: RectF
    private var cornerRadius: Float = 0.toFloat()
    private var inset: Float = 0.toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.style = Paint.Style.FILL
        progressRect = RectF()
        backgroundRect = RectF()
        inset = resources.getDimension(R.dimen.dp_1)
        cornerRadius = resources.getDimension(R.dimen.dp_2)
    }

    /**
     * progress is a fraction of the bar width, where 1 fills it.
     */
    fun setProgress(progress: Float, selected: Boolean, animation: Boolean) {
        if (selected) {
            paint.color = resources.getColor(R.color.color_667c5dc7)
        } else {
            paint.color = resources.getColor(R.color.color_ebebeb)
        }
        if (animation) {
            // The animator always starts from 0, not from the bar's current progress. Each frame
            // writes this.progress and invalidates the view.
            val animation = ValueAnimator.ofFloat(0.0f, progress)
            animation.duration = 500L
            animation.interpolator = DecelerateInterpolator()
            animation.addUpdateListener { animation ->
                this.progress = animation.animatedValue as Float
                invalidate()
            }
            animation.start()
        } else {
            this.progress = progress
        }
        invalidate()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Saving and restoring keeps the rounded clip from affecting anything drawn after this
        // view.
        canvas?.save()

        // The track is the view bounds shrunk by inset on every side, and its corners are rounded
        // with cornerRadius through the clip path.
        backgroundRect.set(inset, inset, (measuredWidth - inset), (measuredHeight - inset))
        canvas?.apply {
            val path = Path()
            path.addRoundRect(backgroundRect, cornerRadius, cornerRadius, Path.Direction.CW)
            clipPath(path)
        }

        // The right edge is progress times (width − inset). With width 200, inset 2 and progress
        // 0.5, that gives 99, and progress 1 gives 198, the track's right edge. At progress 0 the
        // right edge is 0, left of the inset, so nothing is filled.
        progressRect.set(inset, inset, (progress * (measuredWidth - inset)), (measuredHeight - inset))
        canvas?.drawRect(progressRect, paint)

        canvas?.restore()
    }
}
