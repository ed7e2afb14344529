/*
 * Click listener that does nothing, so the view it is set on consumes clicks.
 */
package cn.sylatec.idxyer.openclass.biz.mine.notes

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //拦截点击操作
    }
}
