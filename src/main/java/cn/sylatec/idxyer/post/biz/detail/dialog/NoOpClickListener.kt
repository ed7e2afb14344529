/*
 * A click listener that does nothing; setting it lets a view consume taps.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {

    }
}
