/*
 * Handles the bottom play button on the video detail screen. When UserManager reports a login it
 * opens SSOLoginActivity and stops. Otherwise the network type decides: on type 2, or once the
 * prompt is disabled, it records a "bottom" submission and starts bottom playback at once. In any
 * other case it shows a mobile-data prompt whose buttons are BottomAlertContinueClickListener and
 * BottomAlertCancelClickListener.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView

import app.util2.NetworkUtils as NetworkUtil

import cn.sylatec.sso.v2.activity.SSOLoginActivity

import account.UserManager

import openclass.PlaySettings
import openclass.R

class PlayButtonClickListener(val activity: VideoDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // When isLoggedIn returns true, playback never starts from this click; the login screen
        // opens and the method returns.
        if (UserManager.getInstance().isLoggedIn()) {
            SSOLoginActivity.start(activity)
            return
        }

        val type: Int = NetworkUtil.getNetworkType(activity)
        // network type 2 plays without the mobile data prompt
        if (type != 2 && PlaySettings.instance.isAllowed()) {
            // The activity's showMobileDialog is called first, and the dialog built below is then
            // shown as well.
            activity.showMobileDialog(activity)
            val inflater = activity.getDialogInflater()
            // If the inflater or the alert layout is null, neither playback nor a dialog follows.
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
                    // This listener is passed so the continue handler can reach the activity for
                    // the submission and bottom playback.
                    continueBtn.setOnClickListener(BottomAlertContinueClickListener(dialog, this))
                    cancelBtn.setOnClickListener(BottomAlertCancelClickListener(dialog))
                    dialog.setView(it)
                    dialog.show()
                }
            }
        } else {
            // The submission happens before playback starts, in the same order as in
            // BottomAlertContinueClickListener.
            activity.commentSubmitListener.submit("bottom")
            activity.startBottomPlay()
        }
    }

}
