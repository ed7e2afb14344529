/*
 * Reacts to connectivity callbacks for the video detail screen. On a mobile data connection, while
 * the prompt is still allowed and the player is playing, it pauses the player and asks whether to
 * continue. MobileContinueClickListener and MobileCancelClickListener then resume or just close
 * the dialog. When the connection drops, it shows a network error toast instead. Other connected
 * network types do nothing.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.widget.TextView

import util.ToastUtils

import cn.sylatec.library.video.media.IjkPlayerView
import cn.sylatec.medtime.receiver.NetworkStateCallback

import openclass.PlaySettings
import openclass.R

// Pauses playback with a prompt on mobile data, shows a toast when the network is lost
class NetworkStateListener(val activity: VideoDetailActivity): NetworkStateCallback {
    override fun onNetworkStateChanged(connected: Boolean, netType: Int) {
        // netType 1: mobile data network
        if (connected && netType == 1) {
            // All three checks must pass: the allowed flag is still set, the player view exists,
            // which keeps the cast safe, and the player is playing. If it is already paused, no
            // prompt appears.
            if (PlaySettings.instance.isAllowed() && activity.findCachedViewById(R.id.player_layout) != null && (activity.findCachedViewById(R.id.player_layout) as IjkPlayerView).isPlaying()) {
                (activity.findCachedViewById(R.id.player_layout) as IjkPlayerView).pause()
                val inflater = activity.getDialogInflater()
                // If the inflater or the inflated view is null, the player stays paused and no
                // dialog is shown.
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
                        // This listener is passed as the holder so the continue button can reach
                        // the activity's player.
                        continueBtn.setOnClickListener(MobileContinueClickListener(dialog, this))
                        cancelBtn.setOnClickListener(MobileCancelClickListener(dialog))
                        // `it` here is the inflated alert view, because the inner let shadows the
                        // inflater.
                        dialog.setView(it)
                        dialog.show()
                    }
                }
            }
        } else {
            // The toast is shown only on disconnect. A connected non-mobile network falls through
            // silently, and 0 is passed as the toast duration argument.
            if (!connected) {
                ToastUtils.show(activity, activity.getString(R.string.core_network_error), 0)
            }
        }
    }
}
