package cn.sylatec.core.widget.vlayout.extend

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.view.View

/**
 * 条目曝光：检查布局管理器当前显示的条目，新出现的交给 onViewAttached（完全显示时再交给 onViewBound），
 * 移出屏幕的交给 onViewDetached / onViewUnbound。
 * 列表滚动或数据变化后由调用方执行 [checkViews]；外层头部移动后执行 [setOffset]。
 */
class EventLayoutDelegate(private val layoutManager: LinearLayoutManager, private val listener: ViewEventListener) {

    private val shown = HashSet<View>()
    private val whole = HashSet<View>()

    fun checkViews() {
        val now = HashSet<View>()
        val nowWhole = HashSet<View>()
        val rect = Rect()
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            if (child.isShown && child.height > 0 && child.getGlobalVisibleRect(rect)) {
                now.add(child)
                if (rect.height() >= child.height) nowWhole.add(child)
            }
        }
        for (view in now) {
            if (view !in shown) listener.onViewAttached(view)
        }
        for (view in nowWhole) {
            if (view !in whole) listener.onViewBound(view)
        }
        for (view in whole) {
            if (view !in nowWhole) listener.onViewUnbound(view)
        }
        for (view in shown) {
            if (view !in now) listener.onViewDetached(view)
        }
        shown.clear()
        shown.addAll(now)
        whole.clear()
        whole.addAll(nowWhole)
    }

    /** 外层头部收起了 [offset] 像素：页面露出的部分随之改变，按条目在屏幕上的实际位置重新检查。 */
    @Suppress("UNUSED_PARAMETER")
    fun setOffset(offset: Int) {
        checkViews()
    }

    /** 忘掉已曝光的条目，下次检查时重新上报。 */
    fun reset() {
        shown.clear()
        whole.clear()
    }
}
