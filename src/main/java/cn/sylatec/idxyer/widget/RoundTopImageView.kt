/*
 * Image view that clips its drawing to a rectangle with rounded top corners and square bottom
 * corners. Each constructor sets the radius, and onDraw applies the clip before the normal image
 * drawing.
 */
package cn.sylatec.idxyer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import app.util2.DensityUtils

/**
 * 圆角Imageview
 */
class RoundTopImageView : ImageView {

    /**
     * Eight radii as x,y pairs for top-left, top-right, bottom-right and bottom-left, as
     * Path.addRoundRect expects, so only the top corners round. Each constructor replaces these 6
     * px values with 4 dp.
     */
    private var cornerRadii = floatArrayOf(6f, 6f, 6f, 6f, 0f, 0f, 0f, 0f)

    constructor(context: Context) : super(context) {
        val corner = DensityUtils.dpToPx(getContext(), 4f).toFloat()
        cornerRadii = floatArrayOf(corner, corner, corner, corner, 0f, 0f, 0f, 0f)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val corner = DensityUtils.dpToPx(getContext(), 4f).toFloat()
        cornerRadii = floatArrayOf(corner, corner, corner, corner, 0f, 0f, 0f, 0f)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {

        val corner = DensityUtils.dpToPx(getContext(), 4f).toFloat()

        cornerRadii = floatArrayOf(corner, corner, corner, corner, 0f, 0f, 0f, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        //裁剪canvas
        val path = Path()
        // The rect covers the whole view at its current size. The clip is set before super.onDraw
        // so the image stays inside the shape.
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW)
        canvas.clipPath(path)

        //draw back the imageView
        super.onDraw(canvas)
    }

}
