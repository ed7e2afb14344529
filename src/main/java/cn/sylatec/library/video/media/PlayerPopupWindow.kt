package cn.sylatec.library.video.media

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/**
 * 播放器上的侧边弹出层（课程目录、课节笔记）：内容视图、大小和进出动画由 [Builder] 给定。
 */
class PlayerPopupWindow private constructor(context: Context) : PopupWindow(context) {

    /** 关闭弹出层；页面销毁时调用，不再显示 */
    fun release() {
        if (isShowing) dismiss()
    }

    class Builder(private val context: Context) {
        private var contentView: View? = null
        private var outsideTouchable = true
        private var width = 0
        private var height = 0
        private var style = 0

        fun contentView(view: View?) = apply { contentView = view }

        fun outsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun size(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun style(style: Int) = apply { this.style = style }

        fun build(): PlayerPopupWindow = PlayerPopupWindow(context).also {
            it.contentView = contentView
            it.width = width
            it.height = height
            it.isFocusable = true
            it.isOutsideTouchable = outsideTouchable
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (style != 0) it.animationStyle = style
        }
    }
}
