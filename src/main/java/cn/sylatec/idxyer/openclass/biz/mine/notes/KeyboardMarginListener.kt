/*
 * Adjusts the editor layout's bottom margin to track the keyboard: it becomes the keyboard height
 * when the keyboard is shown and 0 when it is hidden. The content cursor is shown or hidden along
 * with it. params is the LayoutParams object taken from kbl_notes_edit in the activity, so it is
 * changed in place and then reassigned to trigger a relayout.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import android.widget.FrameLayout
import cn.sylatec.idxyer.openclass.biz.widget.KeyboardLayout
import kotlinx.android.synthetic.main.activity_notes_edit.*

/**
 * 键盘监听，当键盘隐藏的时候除去光标焦点
 */
internal class KeyboardMarginListener(
        private val params: FrameLayout.LayoutParams,
        private val activity: CourseNotesEditActivity
) : KeyboardLayout.KeyboardListener {

    override fun onKeyboardChanged(visibility: Boolean, height: Int) {
        // Unchanged margins need no relayout: each relayout reports the keyboard again.
        if (params.bottomMargin == (if (visibility) height else 0)) {
            activity.et_notes_content.isCursorVisible = visibility
            return
        }
        if (visibility) {
            params.setMargins(0, 0, 0, height)
        } else {
            params.setMargins(0, 0, 0, 0)
        }
        activity.et_notes_content.isCursorVisible = visibility
        activity.kbl_notes_edit.layoutParams = params
    }
}
