package cn.sylatec.core.widget.vlayout.extend

import android.support.v7.widget.LinearLayoutManager
import android.view.View

/**
 * 条目曝光：检查布局管理器当前显示的条目，新出现的交给 onViewAttached，移出屏幕的交给 onViewDetached。
 * 列表滚动或数据变化后由调用方执行 [checkViews]。
 */
class EventLayoutDelegate(private val layoutManager: LinearLayoutManager, private val listener: ViewEventListener) {

    private val shown = HashSet<View>()

    fun checkViews() {
        val now = HashSet<View>()
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            if (child.isShown && child.height > 0) now.add(child)
        }
        for (view in now) {
            if (view !in shown) listener.onViewAttached(view)
        }
        for (view in shown) {
            if (view !in now) listener.onViewDetached(view)
        }
        shown.clear()
        shown.addAll(now)
    }
}
