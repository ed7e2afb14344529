package cn.sylatec.idxyer.openclass.biz.widget.wheelView

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * 时间滚轮：样式 1 为小时（0-23），样式 2 为分钟（0-59）；currentItem 为选中的数值
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    var currentItem: Int
        get() = value
        set(item) {
            value = item
        }

    fun setWheelStyle(style: Int) {
        minValue = 0
        maxValue = if (style == 1) 23 else 59
        setFormatter { String.format("%02d", it) }
    }
}
