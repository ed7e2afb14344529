/*
 * Handles the play tap on the video thumbnail. It follows the same network rule as the bottom
 * button: on type 2, or when the prompt is disabled, it records a "video" submission and plays at
 * once. Otherwise it shows a prompt wired to AlertContinueClickListener and
 * AlertCancelClickListener. After either branch, play mode 2 also switches the detail tabs and the
 * course list to their second entry.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.widget.TextView

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView

import app.util2.NetworkUtils as NetworkUtil

import cn.sylatec.medtime.openclass.widget.VideoThumbView

import openclass.PlaySettings
import openclass.R

class VideoThumbClickListener(val activity: VideoDetailActivity) : VideoThumbView.OnPlayListener {
    override fun onPlayClick() {
        val type: Int = NetworkUtil.getNetworkType(activity)
        // network type 2 plays without the mobile data prompt
        if (type != 2 && PlaySettings.instance.isAllowed()) {
            // The activity's showMobileDialog is called, and the dialog built below is shown too.
            activity.showMobileDialog(activity)
            val inflater = activity.getDialogInflater()
            // A null inflater or layout leaves the click without a dialog or playback, but the
            // play mode 2 step below still runs.
            inflater?.let {
                val alertView = it.inflate(R.layout.alert_dialog, null)
                alertView?.let {
                    val dialog = AlertDialog.Builder(activity).create()
                    val title = alertView.findViewById<TextView>(R.id.alert_title)
                    title.setText(R.string.video_alert)
                    val message = alertView.findViewById<TextView>(R.id.alert_message)
                    message.setText(R.string.mobile_net_start_play_tips)
                    val continueBtn = alertView.findViewById<TextView>(R.id.alert_positive)
                    val cancelBtn = alertView.findViewById<TextView>(R.id.alert_negative)
                    continueBtn.setText(R.string.continue_play)
                    cancelBtn.setText(R.string.cancel)
                    // AlertContinueClickListener reaches the activity through this listener to
                    // submit "video", play and clear the allowed flag.
                    continueBtn.setOnClickListener(AlertContinueClickListener(dialog, this))
                    cancelBtn.setOnClickListener(AlertCancelClickListener(dialog))
                    dialog.setView(it)
                    dialog.show()
                }
            }
        } else {
            activity.commentSubmitListener.submit("video")
            activity.playVideo()
        }

        // This runs after both branches, even while the prompt is still open. It selects tab index
        // 1 when that tab exists and scrolls rv_course_info to position 1.
        if (activity.getPlayMode() == 2) {
            val tab = (activity.findCachedViewById(R.id.tab_detail) as TabLayout).getTabAt(1)
            tab?.select()
            (activity.findCachedViewById(R.id.rv_course_info) as RecyclerView).scrollToPosition(1)
        }
    }
}
