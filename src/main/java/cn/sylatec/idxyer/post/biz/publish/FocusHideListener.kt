/*
 * Hides any view it listens to once that view loses focus; gaining focus leaves visibility
 * unchanged.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.view.View

object FocusHideListener: View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus)
            v.visibility = View.GONE
    }

}
