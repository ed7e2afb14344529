/*
 * Acts as a factory function for CloudWordView tags: each invoke builds a centred 13sp TextView
 * with the recommend_tag background, a fixed dp_47 height, a dp_84 minimum width and dp_22 side
 * padding. It attaches the view to the cloudWordView before returning it, so every call adds
 * another child and the caller must not add the view again.
 */
package cn.sylatec.idxyer.widget

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.idxyer.R

internal class TagViewCreator(private val cloudWordView: CloudWordView) : () -> TextView {
    override fun invoke(): TextView {
        val textView = TextView(this.cloudWordView.context)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            CloudWordView.getDimensionPx(this.cloudWordView, R.dimen.dp_47)
        )
        textView.layoutParams = params
        textView.gravity = Gravity.CENTER
        textView.minWidth = CloudWordView.getDimensionPx(this.cloudWordView, R.dimen.dp_84)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        textView.background = textView.resources.getDrawable(R.drawable.recommend_tag)
        textView.setPadding(
            CloudWordView.getDimensionPx(this.cloudWordView, R.dimen.dp_22),
            0,
            CloudWordView.getDimensionPx(this.cloudWordView, R.dimen.dp_22),
            0
        )
        this.cloudWordView.addView(textView)
        return textView
    }
}
