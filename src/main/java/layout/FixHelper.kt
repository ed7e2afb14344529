package layout

import android.view.View
import android.view.ViewPropertyAnimator
import com.alibaba.android.vlayout.layout.FixAreaLayoutHelper
import com.alibaba.android.vlayout.layout.FixLayoutHelper

/** 固定在列表上的楼层（x、y 为相对偏移） */
class FixHelper(x: Int, y: Int) : FixLayoutHelper(x, y) {

    fun setAnimatorHelper(animator: FixAreaHelper.FixViewAnimator) {
        setFixViewAnimatorHelper(object : FixAreaLayoutHelper.FixViewAnimatorHelper {
            override fun onGetFixViewAppearAnimator(fixView: View): ViewPropertyAnimator = animator.getShowAnimator(fixView)

            override fun onGetFixViewDisappearAnimator(fixView: View): ViewPropertyAnimator = animator.getHideAnimator(fixView)
        })
    }
}
