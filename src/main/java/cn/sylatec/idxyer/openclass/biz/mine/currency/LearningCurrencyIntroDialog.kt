/*
 * Shows a full-width dialog anchored to the bottom of the screen that explains the learning
 * currency, with a close button. newInstance stores the exchange percent in the fragment
 * arguments, and onViewCreated reads it back into one answer line. onCreate sets the untitled
 * style, onCreateView inflates the layout, onViewCreated fills the text and wires the close
 * button, and onStart adjusts the window once the dialog exists.
 */
package cn.sylatec.idxyer.openclass.biz.mine.currency

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.application.R
import app.util.setTextOrEmpty
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment

/**
 * 学习币介绍弹窗
 */
class LearningCurrencyIntroDialog : BaseDialogFragment() {
    companion object {
        /**
         * The percent travels in the fragment arguments under "exchangePercent", the same key
         * onViewCreated reads, so it survives the fragment being recreated.
         */
        fun newInstance(exchangePercent: String): LearningCurrencyIntroDialog {
            val dialog = LearningCurrencyIntroDialog()
            val bundle = Bundle()
            bundle.putString("exchangePercent", exchangePercent)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogUpAndDown)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_study_currency_intro, container)

    /**
     * Setting bottom gravity, full width, wrapped height and zero decor padding makes the dialog
     * span edge to edge at the bottom. Reassigning attributes applies the changed parameters.
     */
    override fun onStart() {
        super.onStart()

        dialog.window?.run {
            setGravity(Gravity.BOTTOM)
            val window = attributes
            window.width = WindowManager.LayoutParams.MATCH_PARENT
            window.height = WindowManager.LayoutParams.WRAP_CONTENT
            decorView.setPadding(0, 0, 0, 0)
            attributes = window
        }
        dialog.setCanceledOnTouchOutside(true)

    }

    /**
     * A passed percent of "20" gives "...应付金额的20%；". Without arguments the answer line keeps its
     * layout text, though the close button is still wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {

            // 赠币抵扣比例由参数传入，缺省为 10
            setTextOrEmpty(requireView()
                    .findViewById<TextView>(R.id.tv_question_2_answer_2),
                    "2）下单时使用：1 学习币赠币 = 1 人民币，每次可用赠币不得超过每笔订单应付金额的${this
                            .getString("exchangePercent", "10")}%；")


        }

        requireView().findViewById<ImageView>(R.id.iv_top_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }
}
