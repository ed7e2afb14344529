/*
 * Shows a frameless, centered tips dialog whose text scrolls and which closes from an icon.
 * onCreate sets the style, onCreateView inflates the layout and wires scrolling and clicks, and
 * onStart sizes the window.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.R

class CheckInTipsDialog : DialogFragment(), View.OnClickListener {

    private var contentView: TextView? = null
    private var closeView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_check_in_tips, null)
        contentView = v.findViewById(R.id.content_tv)
        closeView = v.findViewById(R.id.close_iv)
        // Lets the text view scroll its own content, so the layout needs no ScrollView.
        contentView?.movementMethod = ScrollingMovementMethod.getInstance()
        closeView?.setOnClickListener(this)
        return v
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart so the dialog window exists; width becomes dp_300 and height wraps
        // content.
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.width = resources.getDimensionPixelSize(R.dimen.dp_300)
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setGravity(Gravity.CENTER)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The state-loss variant avoids an exception when closing after state is saved.
            R.id.close_iv -> dismissAllowingStateLoss()
        }
    }

}
