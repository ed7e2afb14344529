/*
 * A centred, non-cancelable prompt that leads the user toward push-notification settings. The
 * openFrom argument chooses the behaviour. With 0, the open button always routes to the in-app
 * push setting page. With any other value, it goes to the system notification settings when
 * notifications are off, or to the push setting page when they are on, and it records that the
 * button was clicked. Every dismissal with openFrom 1 stores a reminder time one week past the
 * server time.
 */
package cn.sylatec.idxyer.openclass.biz.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.application.R
import app.core.AppCore
import prefs.PreferenceKeys
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.library.dxycore.utils.AppStateUtils
import router.Router

class RemindOpenPushDialog : BaseDialogFragment() {

    companion object Factory {
        fun newInstance(openFrom: Int) : RemindOpenPushDialog {
            return RemindOpenPushDialog().apply {
                arguments = Bundle().apply {
                    putInt("open_from", openFrom)
                }
            }
        }
    }

    /**
     * This defaults to 0 when the argument is missing.
     */
    private var openFrom = 0

    private lateinit var mDialogView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_open_plan_push, null)
        val dialog = Dialog(mDialogView.context, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mDialogView)
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            val params = window.attributes
            val d = activity?.windowManager?.defaultDisplay
            val p = Point()
            d?.getSize(p)
            // The width is the display width minus the dp_50 dimension. For example, a 1080 px
            // display with dp_50 resolving to 150 px gives 930 px.
            params.width = p.x - resources.getDimensionPixelOffset(R.dimen.dp_50)
            window.attributes = params
            // Colour 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            window.setBackgroundDrawable(ColorDrawable(0))
            // Touches outside do not close the dialog, so only the three buttons dismiss it.
            dialog.setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            openFrom = it.getInt("open_from", 0)
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        mDialogView.findViewById<ImageView>(R.id.iv_dialog_top_close).setOnClickListener {
            dialog.dismiss()
        }
        // Declining only dismisses. With openFrom 1, onDismiss still schedules the next reminder.
        mDialogView.findViewById<TextView>(R.id.tv_dont_open_this_time).setOnClickListener {
            dialog.dismiss()
        }
        mDialogView.findViewById<TextView>(R.id.tv_to_open_push).setOnClickListener {
            if (openFrom == 0) {
                Router.getInstance().build(context, "nativejump/pushSetting").withString("from", "openClass").navigate()
            } else {
                //如果没打开推送权限，跳转到打开推送权限，如果已经打开了就进入推送设置
                if (AppStateUtils.isNotificationEnabled()) {
                    Router.getInstance().build(context, "nativejump/pushSetting").withString("from", "openClass").navigate()
                } else {
                    AppStateUtils.openNotificationSettings(context)
                }
                // The clicked flag is written only on the non-zero path, after navigation has
                // started.
                PreferencesHelper.getInstance().putBoolean(PreferenceKeys.openClassPushDialogClickedKey, true)
            }
            dialog.dismiss()
        }
    }

    /**
     * onDismiss runs for every way the dialog closes. The Int product 1000*60*60*24*7 equals
     * 604,800,000, which stays below Int.MAX_VALUE before it is added to the server time.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        if (openFrom == 1) {
            //记录一周之后的时间
            PreferencesHelper.getInstance().putLong(PreferenceKeys.openClassPushRemindTimeKey, AppCore.getInstance().serverTimeMillis + (1000 * 60 * 60 * 24 * 7))
        }
        super.onDismiss(dialogInterface)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
