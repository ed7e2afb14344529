/*
 * Reacts to soft-keyboard visibility for the publish edit screen by recording it in
 * fragment.keyboardShown, switching the fold icon between its close and open images, and setting
 * the fragment's bottom margin. The icon and the margin are looked up and changed through the
 * fragment on every call.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.support.v4.app.FragmentActivity
import android.view.WindowManager
import android.widget.ImageView
import keyboard.KeyboardListener
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R

class FoldStateListener(private val activity:FragmentActivity,private val fragment: PublishEditFragment):KeyboardListener{
    override fun onVisibilityChanged(isOpen: Boolean) {
        fragment.keyboardShown = isOpen
        if (isOpen) {
            // 设置键盘收起图标
            fragment.requireView().findViewById<ImageView>(ViewIds.post_publish_fold).setImageResource(R.drawable.bbs_key_close)

            val attributes = fragment.activity?.window?.attributes
            // When the window does not resize for the keyboard itself, emotionDimension is
            // reserved at the bottom instead; null attributes, as when the fragment has no
            // activity, skip this.
            if (attributes != null && attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                fragment.applyBottomMargin(fragment.emotionDimension)
            }

        } else {
            // 状态为 11 时仍显示收起图标
            if (fragment.editState == 11) {
                fragment.requireView().findViewById<ImageView>(ViewIds.post_publish_fold).setImageResource(R.drawable.bbs_key_close)
            } else {
                fragment.requireView().findViewById<ImageView>(ViewIds.post_publish_fold).setImageResource(R.drawable.bbs_key_open)
                // The margin is cleared only here, so with editState 11 a closed keyboard keeps
                // whatever margin was set before.
                fragment.applyBottomMargin(0)
            }
        }
    }
}
