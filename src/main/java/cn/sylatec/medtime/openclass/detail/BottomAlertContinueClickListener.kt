/*
 * Handles continue on the bottom play button's mobile-data prompt. It records a "bottom"
 * submission, starts bottom playback, clears the PlaySettings allowed flag so later clicks skip
 * the prompt, and closes the dialog.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.view.View

import openclass.PlaySettings

class BottomAlertContinueClickListener(val dialog: AlertDialog,
                                       val playButton: PlayButtonClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        (playButton.activity.commentSubmitListener as CommentSubmitListener).submit("bottom")
        playButton.activity.startBottomPlay()
        PlaySettings.instance.setAllowed(false)
        dialog.dismiss()
    }
}
