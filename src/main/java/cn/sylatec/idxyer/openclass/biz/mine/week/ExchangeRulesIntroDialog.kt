/*
 * Shows a static rules layout in a dialog docked to the bottom of the screen at full width, which
 * closes on its close icon or on a tap outside. The title-less style is set in onCreate, the
 * window is sized in onStart once the dialog exists, and the close click is wired in
 * onViewCreated.
 */
package cn.sylatec.idxyer.openclass.biz.mine.week

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import application.R
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment

class ExchangeRulesIntroDialog : BaseDialogFragment() {

    companion object Factory {

        /**
         * The arguments bundle is attached but left empty, so the dialog carries no input data.
         */
        fun newInstance(): ExchangeRulesIntroDialog {
            val fragment = ExchangeRulesIntroDialog()
            fragment.arguments = Bundle().apply {
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogUpAndDown)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_exchange_intro, container)
    }


    /**
     * Window attributes are applied here because the dialog's window exists by this point. Zeroing
     * the decor view's padding lets the MATCH_PARENT width reach the screen edges.
     */
    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.decorView.setPadding(0, 0, 0, 0)
            // The attributes object is assigned back so that the changed gravity-independent size
            // takes effect on the window.
            window.attributes = params
        }
        getDialog().setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbarClose = view.findViewById<ImageView>(R.id.iv_top_close)
        toolbarClose.setOnClickListener {
            dismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
