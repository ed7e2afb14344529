/*
 * Button that shifts its canvas so the text and its left or right compound drawable are drawn as
 * one horizontally centered block.
 */
package cn.sylatec.idxyer.book.widget

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

class DrawableAlignedButton : AppCompatButton{

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun onDraw(canvas: Canvas) {
        compoundDrawables.let {
            // compoundDrawables is ordered left, top, right, bottom, so indices 0 and 2 are the
            // side drawables.
            if (it != null && (it[0] != null || it[2] != null)) {
                var textWidth = getPaint().measureText(getText().toString())
                val drawablePadding = getCompoundDrawablePadding()
                var drawableWidth = 0;
                if (it[0] != null) {
                    // When both sides have a drawable, only the left one's width is counted.
                    drawableWidth = it[0].intrinsicWidth
                } else if (it[2] != null) {
                    drawableWidth = it[2].intrinsicWidth
                }
                textWidth += (drawableWidth + drawablePadding)
                // shift so the text and its side drawable are centered together
                canvas.translate(((getWidth() - textWidth) / 2).toFloat(), 0.toFloat())
            }
        }
        super.onDraw(canvas)
    }

}
