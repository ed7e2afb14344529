/*
 * Continue button of NetworkStateListener's mobile-data prompt. It restarts the IjkPlayerView
 * found in the holder's activity and clears the PlaySettings allowed flag so later network changes
 * no longer pause playback. It then closes the dialog.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.view.View

import cn.sylatec.library.video.media.IjkPlayerView

import openclass.PlaySettings
import openclass.R

class MobileContinueClickListener(val dialog: AlertDialog,
                                         val holder: NetworkStateListener) : View.OnClickListener {
    override fun onClick(v: View) {
        (holder.activity.findCachedViewById(R.id.player_layout) as IjkPlayerView).start()
        PlaySettings.instance.setAllowed(false)
        dialog.dismiss()
    }
}
