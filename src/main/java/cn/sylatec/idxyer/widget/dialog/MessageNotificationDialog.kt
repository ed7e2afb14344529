/*
 * Shows a fixed-width, centered, frameless dialog that asks the user to open the system
 * notification settings. The start button and the close icon both dismiss it, and it cannot be
 * cancelled by back press or an outside touch. Callers get an instance from createDialog in the
 * companion and show it themselves.
 */
package cn.sylatec.idxyer.widget.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.library.dxycore.utils.AppStateUtils

class MessageNotificationDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dialog_message_notification, container, false)
        v.findViewById<TextView>(R.id.tv_start).setOnClickListener {
            // The activity is null once the fragment is detached; the settings are then skipped,
            // but the dialog is still dismissed.
            activity?.let {
                AppStateUtils.openNotificationSettings(it)
            }
            // dismissAllowingStateLoss does not throw if the host's state has already been saved.
            dismissAllowingStateLoss()
        }

        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        isCancelable = false

        return v
    }

    override fun onStart() {
        dialog.window?.let {
            // These values are set before super.onStart shows the dialog, so it opens at the fixed
            // width with a content-wrapping height.
            it.attributes.width = resources.getDimensionPixelSize(R.dimen.dp_325)
            it.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setGravity(Gravity.CENTER)
        }
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object MessageNotificationDialogFactory {

        fun createDialog(): DialogFragment {
            return MessageNotificationDialog()
        }
    }
}
