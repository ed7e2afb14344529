/*
 * Handles the continue button of the thumbnail's mobile-data prompt. It records a "video"
 * submission, starts playback through the thumbnail listener's activity, switches the prompt off
 * in PlaySettings and then closes the dialog.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.view.View

import openclass.PlaySettings

class AlertContinueClickListener(val dialog: AlertDialog,
                                         val thumbListener: VideoThumbClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        (thumbListener.activity.commentSubmitListener as CommentSubmitListener).submit("video")
        thumbListener.activity.playVideo()
        PlaySettings.instance.setAllowed(false)
        dialog.dismiss()
    }
}
