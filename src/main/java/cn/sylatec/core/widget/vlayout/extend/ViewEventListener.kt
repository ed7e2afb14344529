package cn.sylatec.core.widget.vlayout.extend

import android.view.View

/** 列表条目进入、离开屏幕的回调（曝光统计）：attached 部分可见，bound 完全可见 */
interface ViewEventListener {
    fun onViewAttached(view: View)

    fun onViewDetached(view: View) {
    }

    fun onViewBound(view: View) {
    }

    fun onViewUnbound(view: View) {
    }
}
