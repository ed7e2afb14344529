package layout

import android.view.View
import android.view.ViewPropertyAnimator

/** 固定区域视图的出现、隐藏动画 */
object FixAreaHelper {
    interface FixViewAnimator {
        fun getShowAnimator(fixView: View): ViewPropertyAnimator

        fun getHideAnimator(fixView: View): ViewPropertyAnimator
    }
}
