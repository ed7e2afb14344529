/*
 * View click handler that asks the given PlayerListener to play the hour it was created with.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.view.View
import cn.sylatec.idxyer.openclass.data.model.Hour

internal class HourClickListener(private val hour: Hour, private val playerListener: PlayerListener) : View.OnClickListener {
    override fun onClick(view: View) {
        playerListener.playHour(hour)
    }
}
