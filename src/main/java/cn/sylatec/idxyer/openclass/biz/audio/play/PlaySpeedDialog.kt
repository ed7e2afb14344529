/*
 * Shows a bottom-anchored, full-width dialog offering three fixed playback speeds for an
 * AudioPlayService. The caller must pass the service and a SpeedClickListener through the setters
 * before the dialog is created. onCreateDialog then colours the current speed, and
 * onActivityCreated labels the three rows and wires their clicks. Choosing a row writes the speed
 * to the service, tells the listener, recolours the rows and dismisses.
 */
package cn.sylatec.idxyer.openclass.biz.audio.play

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import app.application.R
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService

class PlaySpeedDialog : DialogFragment() {

    private lateinit var dialogView: View

    companion object Factory {

        /**
         * Arguments get an empty Bundle; no values are passed through it.
         */
        fun newInstance(): PlaySpeedDialog {
            val dialog = PlaySpeedDialog()
            val bundle = Bundle()
            dialog.arguments = bundle
            return dialog
        }
    }

    private lateinit var speedClickListener: SpeedClickListener

    private lateinit var playService: AudioPlayService

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the Dialog becomes the container; kept in a field
        // for bindSpeedItems and applySpeedColors.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.item_list_dialog, null)
        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        val activity = activity
        val point = Point()
        // The display width in pixels is read into point and set as the window width, so the sheet
        // spans the screen.
        activity?.windowManager?.defaultDisplay?.getSize(point)
        attributes.width = point.x
        window.attributes = attributes

        dialog.setCanceledOnTouchOutside(true)

        // Unless both setters were called, the lateinit fields are unset, so the dialog dismisses
        // itself instead of reading them.
        if (::playService.isInitialized && ::speedClickListener.isInitialized) {
            applySpeedColors()
        } else {
            dismissAllowingStateLoss()
        }
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindSpeedItems()
    }

    fun setPlayService(service: AudioPlayService) {
        this.playService = service
    }

    private fun bindSpeedItems() {
        dialogView.findViewById<TextView>(R.id.list_dialog_item_first).text = "正常倍速"
        dialogView.findViewById<TextView>(R.id.list_dialog_item_second).text = "1.2倍速"
        dialogView.findViewById<TextView>(R.id.list_dialog_item_third).text = "1.5倍速"

        // Each row sets the service speed before calling applySpeedColors, so the highlight
        // follows the new value. For example, tapping the second row stores 1.2F and turns that
        // row color_7c5dc7.
        dialogView.findViewById<TextView>(R.id.list_dialog_item_first).setOnClickListener {
            playService.playbackSpeed = 1F
            speedClickListener.onSpeedSelected(1F)
            applySpeedColors()
            dismissAllowingStateLoss()
        }
        dialogView.findViewById<TextView>(R.id.list_dialog_item_second).setOnClickListener {
            playService.playbackSpeed = 1.2F
            speedClickListener.onSpeedSelected(1.2F)
            applySpeedColors()
            dismissAllowingStateLoss()
        }
        dialogView.findViewById<TextView>(R.id.list_dialog_item_third).setOnClickListener {
            playService.playbackSpeed = 1.5F
            speedClickListener.onSpeedSelected(1.5F)
            applySpeedColors()
            dismissAllowingStateLoss()
        }
        // Cancel only dismisses; the service speed and the listener are left untouched.
        dialogView.findViewById<TextView>(R.id.list_item_dialog_cancle).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    // Highlights the item that matches the current playback speed
    private fun applySpeedColors() {
        var speedOneColor = R.color.color_333333
        var speedZeroPointTwoColor = R.color.color_333333
        var speedZeroPointThreeColor = R.color.color_333333

        // Matching uses exact Float equality against the same literals the rows store. A speed set
        // elsewhere to any other value, say 2F, leaves all three rows in color_333333.
        when (playService.playbackSpeed) {
            1F -> {
                speedOneColor = R.color.color_7c5dc7
            }
            1.2F -> {
                speedZeroPointTwoColor = R.color.color_7c5dc7
            }
            1.5F -> {
                speedZeroPointThreeColor = R.color.color_7c5dc7
            }
        }

        dialogView.findViewById<TextView>(R.id.list_dialog_item_first).setTextColor(
                ContextCompat.getColor(dialogView.context, speedOneColor))
        dialogView.findViewById<TextView>(R.id.list_dialog_item_second).setTextColor(
                ContextCompat.getColor(dialogView.context, speedZeroPointTwoColor))
        dialogView.findViewById<TextView>(R.id.list_dialog_item_third).setTextColor(
                ContextCompat.getColor(dialogView.context, speedZeroPointThreeColor))
    }

    fun setSpeedClickListener(newAudioSpeedClick: PlaySpeedDialog.SpeedClickListener) {
        speedClickListener = newAudioSpeedClick
    }

    /**
     * Lets the host react to a chosen speed; it is called after the service already holds that
     * speed.
     */
    interface SpeedClickListener {
        fun onSpeedSelected(newSpeed: Float)
    }
}
