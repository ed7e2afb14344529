/*
 * Shows a bottom sheet with two wheels for picking a daily reminder hour and minute. The start
 * time comes in through the arguments Bundle, which setTime also updates so that a reused instance
 * opens at the new time. Once the views exist, initViews puts the time on the wheels. On done, it
 * passes the wheel positions to the OnTimeSetListener and dismisses. Close calls onCancel instead.
 */
package cn.sylatec.idxyer.openclass.biz.mine.plan

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.application.R
import cn.sylatec.idxyer.openclass.biz.widget.wheelView.WheelView

/**
 * <pre>
 *     desp   : 每天提醒的时间选择
 * </pre>
 */

class TimeRemindDialog : DialogFragment() {

    private lateinit var mDialogView: View

    private var hour: Int = 19
    private var minute: Int = 0

    /**
     * Held only in memory, not in the arguments.
     */
    private var timeListener: OnTimeSetListener? = null


    companion object Factory {
        /**
         * The arguments carry the start time, and onCreate reads it back.
         */
        fun newInstance(hour: Int, minute: Int) = TimeRemindDialog().apply {
            arguments = Bundle().apply {
                putInt("hour", hour)
                putInt("minute", minute)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Values in the arguments override the field defaults, and setTime keeps the two in
            // step.
            hour = it.getInt("hour", hour)
            minute = it.getInt("minute", minute)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // mDialogView is assigned here, and onActivityCreated runs later, so initViews can use it.
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_remind_time, null)
        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mDialogView)

        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        val display = activity?.windowManager?.defaultDisplay
        val screenPoint = Point()
        display?.getSize(screenPoint)
        // The window is full screen width with a fixed height from dp_264, anchored at the bottom.
        lp.width = screenPoint.x
        lp.height = resources.getDimensionPixelSize(R.dimen.dp_264)
        dialogWindow.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initViews()
    }

    private fun initViews() {
        // 设置小时数
        val hourWheel = mDialogView.findViewById<WheelView>(R.id.select_time_wheel_left)
        // 设置分钟
        val minutesWheel = mDialogView.findViewById<WheelView>(R.id.select_time_wheel_right)


        hourWheel.setWheelStyle(1)
        minutesWheel.setWheelStyle(2)
        // Wheel item indices are set directly from the hour and minute values, and the done button
        // reads them back the same way.
        hourWheel.currentItem = hour
        minutesWheel.currentItem = minute

        mDialogView.findViewById<ImageView>(R.id.iv_top_close).setOnClickListener {
            timeListener?.onCancel()
            dialog?.dismiss()
        }
        mDialogView.findViewById<TextView>(R.id.tv_complete_setting).setOnClickListener {
            timeListener?.let {
                it.onTimeSet(hourWheel.currentItem, minutesWheel.currentItem)
            }
            dialog.dismiss()
        }

    }

    /**
     * The wheels pick this up only in initViews, so it must be called before the dialog is shown,
     * as showTimeRemindDialog does.
     */
    fun setTime(hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
        arguments?.putInt("hour", hour)
        arguments?.putInt("minute", minute)
    }

    fun setOnTimeSetListener(listener: OnTimeSetListener) {
        timeListener = listener
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }


    interface OnTimeSetListener {
        fun onTimeSet(hour: Int, minute: Int): Boolean

        fun onCancel(): Boolean
    }

}
