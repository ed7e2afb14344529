/*
 * A full-screen dialog with a white status bar, whose back icon and tv_group_again view both just
 * close it. The style is set in onCreate, the layout is inflated in onCreateView, and the window
 * and click setup happen in onActivityCreated, when the dialog already exists.
 */
package cn.sylatec.idxyer.openclass.biz.dialog

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.application.R

class GroupFailedDialog : DialogFragment() {

    companion object Factory {
        fun newInstance(): GroupFailedDialog {
            return GroupFailedDialog()
        }
    }

    private lateinit var mDialogView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created, which is why it is done in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreenUpAndDown)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mDialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_group_failed, null)
        return mDialogView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog.window
        // The light-status-bar flag draws dark status icons so they stay visible on the white bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for statusBarColor to take effect.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.WHITE
        mDialogView.findViewById<ImageView>(R.id.iv_course_detail_group_list_back)
                .setOnClickListener { dismissAllowingStateLoss() }
        mDialogView.findViewById<TextView>(R.id.tv_group_again).setOnClickListener { dismissAllowingStateLoss() }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
