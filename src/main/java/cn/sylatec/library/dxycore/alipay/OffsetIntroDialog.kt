/*
 * Shows a full-width bottom dialog explaining the study-coin offset rules. The `createInstance`
 * factory stores the deduction value in the fragment arguments. `onViewCreated` writes that value
 * into the third rule's text, and `onStart` sizes and positions the window each time the dialog
 * starts.
 */
package cn.sylatec.library.dxycore.alipay

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.core.R

class OffsetIntroDialog : DialogFragment() {
    companion object Factory {
        /**
         * The value is kept in arguments, so it survives the fragment being recreated by the
         * framework.
         */
        fun createInstance(deduction: String): OffsetIntroDialog {
            val dialog = OffsetIntroDialog()
            val args = Bundle()
            args.putString("LearningCurrencyDeduction", deduction)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFloatUpAndDownStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_learning_currency_intro, container)
    }

    /**
     * The dialog window exists only by now; it is stretched to the screen width, wraps its height,
     * sits at the bottom, and its decor padding is cleared.
     */
    override fun onStart() {
        super.onStart()
        dialog.window?.run {
            // 设置宽度为屏宽、靠近屏幕底部
            val wlp = attributes
            setGravity(Gravity.BOTTOM)
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
            val view = decorView
            view.setPadding(0, 0, 0, 0)
            attributes = wlp
        }
        // Tapping outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The value is inserted as given, followed by "%", so "30" ends the rule with "30%".
            val learningCurrencyDeduction = it["LearningCurrencyDeduction"]
            val rule3 = "3. 每次可用赠币不得超过每笔订单应付金额的${learningCurrencyDeduction}%"
            view!!.findViewById<TextView>(R.id.tv_rules_3).text = rule3
        }

        // The close icon only dismisses the dialog; nothing is reported back to the activity.
        view!!.findViewById<ImageView>(R.id.iv_top_close)
            .setOnClickListener {
                dismiss()
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
