package cn.sylatec.core.widget.vlayout.extend

import android.view.View

/** 列表条目进入、离开屏幕的回调（曝光统计） */
interface ViewEventListener {
    fun onViewAttached(view: View)

    fun onViewDetached(view: View) {
    }
}
