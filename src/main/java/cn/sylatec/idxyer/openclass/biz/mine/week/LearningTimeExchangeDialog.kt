/*
 * Turns this week's learning minutes, passed as a string argument, into an amount the user can
 * exchange, and shows it in a centered dialog of fixed size. newInstance stores the minutes and
 * onCreateView keeps the inflated root in mDialogView. onActivityCreated reads the minutes and
 * calls loadExchangeInfo, which asks the repository for the exchanged and remaining amounts.
 * ExchangedAmountCallback then picks which layout to show and computes the offer. Tapping the
 * exchange button calls loadExchangeResult, which submits the exchange and swaps in the success
 * layout.
 */
package cn.sylatec.idxyer.openclass.biz.mine.week

import android.graphics.Point
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.application.OCApplication
import application.R
import errorcallback.DataCallback
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.idxyer.openclass.data.model.ExchangedAmount
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import app.util3.FormatUtils
import javax.inject.Inject
import app.openclass.OpenClassRepository
import app.rx.RxHelper
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible

class LearningTimeExchangeDialog : BaseDialogFragment() {

    companion object Factory {

        /**
         * The minutes string must parse as a Float, because every branch of the callback calls
         * toFloat on it, and text that is not numeric throws NumberFormatException there.
         */
        fun newInstance(learningMinutes: String): LearningTimeExchangeDialog {
            val fragment = LearningTimeExchangeDialog()
            fragment.arguments = Bundle().apply {
                putString("weekLearningMinutes", learningMinutes)
            }
            return fragment
        }
    }

    /**
     * Injected in init during construction, so it is set before onActivityCreated starts any
     * request.
     */
    @Inject
    lateinit var mDataManager: OpenClassRepository


    /**
     * Assigned only when arguments is non-null, and loadExchangeInfo runs only in that same case,
     * so the callback never reads it unset.
     */
    private lateinit var mMinutes: String
    /**
     * Holds the root from onCreateView, and every view lookup in both request callbacks goes
     * through it.
     */
    private lateinit var mDialogView: View


    init {
        OCApplication.getInstance().component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }

    /**
     * Size comes from the dp_300 and dp_326 dimensions, not from the display. The transparent
     * background leaves only the layout's own drawing visible, and touches outside the dialog do
     * not close it.
     */
    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.attributes.windowAnimations = android.R.style.Animation_Dialog
            getDialog().setCanceledOnTouchOutside(false)
            window.setBackgroundDrawableResource(R.color.transparent)
            val params = window.attributes
            val display = activity?.windowManager?.getDefaultDisplay()
            val sizePoint = Point()
            display?.getSize(sizePoint)
            params.width = resources.getDimensionPixelOffset(R.dimen.dp_300)
            params.height = resources.getDimensionPixelOffset(R.dimen.dp_326)
            window.attributes = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout params are dropped and the window params
        // set in onStart decide the size.
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_currency_exchange, null)
        return mDialogView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            // A missing key falls back to "0", which leads to the zero-minutes branch.
            mMinutes = it.getString("weekLearningMinutes", "0")
            loadExchangeInfo()
        }
    }


    /**
     * Starts the amount request and wires the close icon. dismissAllowingStateLoss lets the close
     * work even after state has been saved.
     */
    private fun loadExchangeInfo() {
        RxHelper.subscribe(
                mDataManager.getExchangedAmount(),
                ExchangedAmountCallback()
        )
        val toolbarClose = mDialogView.findViewById<ImageView>(R.id.iv_dialog_bottom_close)
        toolbarClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }


    /**
     * The caller passes baseAmount as the exchanged total divided by 100. For example,
     * exchangeAmount 200 and amount 1 display 2 + 1 = 3 after success.
     */
    private fun loadExchangeResult(baseAmount: Int, amount: Int) {
        RxHelper.subscribe(
                mDataManager.exchangeLearningCurrency(amount),
                object : DataCallback<ResponseDataUnsure>() {
                    override fun onSuccess(data: ResponseDataUnsure) {
                        val exchangeEnableLayout = mDialogView.findViewById<LinearLayout>(R.id.ll_exchange_enable)
                        exchangeEnableLayout.gone()
                        val exchangeSuccessLayout = mDialogView.findViewById<LinearLayout>(R.id.ll_exchange_success)
                        exchangeSuccessLayout.visible()
                        SpanBuilder.append("")
                                .append("+$amount ").color(ContextCompat.getColor(mDialogView.context, R.color.color_fc993d)).size(DensityUtils.spToPx(context, 28F))
                                .append("").color(ContextCompat.getColor(mDialogView.context, R.color.color_333333)).size(DensityUtils.spToPx(context, 24F))
                                .into(mDialogView.findViewById(R.id.tv_add_coin_num))
                        mDialogView.findViewById<TextView>(R.id.tv_exchanged_learning_currency).setTextOrEmpty("${baseAmount + amount}")
                    }
                }
        )
    }


    /**
     * Branches on the parsed minutes: exactly 0, above 0 and below 30, or at least 30. A negative
     * value matches no branch and leaves the views unchanged.
     */
    private inner class ExchangedAmountCallback : DataCallback<ExchangedAmount>() {
        override fun onSuccess(data: ExchangedAmount) {

            mDialogView.let {
                when {
                    mMinutes.toFloat() == 0F -> {
                        it.findViewById<TextView>(R.id.tv_this_week_study_time).setTextOrEmpty("")//本周学习时长
                        it.findViewById<TextView>(R.id.tv_exchange_state).setTextOrEmpty("")
                        it.findViewById<TextView>(R.id.tv_exchanged_currency).setTextOrEmpty(FormatUtils.format(data.exchangeAmount) + "")//已兑换知币
                        val exchangeUnableLayout = it.findViewById<LinearLayout>(R.id.ll_exchange_unable)
                        exchangeUnableLayout.visible()
                    }
                    // Below 30 minutes the unable layout is shown, even though the minutes are
                    // displayed.
                    mMinutes.toFloat() > 0 && mMinutes.toFloat() < 30 -> {
                        it.findViewById<TextView>(R.id.tv_this_week_study_time).setTextOrEmpty("${mMinutes}")//本周学习时长
                        it.findViewById<TextView>(R.id.tv_exchange_state).setTextOrEmpty("")
                        it.findViewById<TextView>(R.id.tv_exchanged_currency).setTextOrEmpty(FormatUtils.format(data.exchangeAmount) + "")//已兑换知币
                        val exchangeUnableLayout = it.findViewById<LinearLayout>(R.id.ll_exchange_unable)
                        exchangeUnableLayout.visible()
                    }
                    mMinutes.toFloat() >= 30 -> {
                        // Example: minutes "95" and exchangeAmount 100 give 95 − 30 = 65, then 65
                        // / 30 ≈ 2.17, which truncates to 2.
                        val learningMinuteFloat = learningMinuteFloatOf()
                        // one unit per 30 minutes, not counting the minutes already exchanged
                        val data2 = (learningMinuteFloat - data.exchangeAmount * 0.3F) / 30
                        var learningTimeExchangeAmount = data2.toInt()
                        // Integer division: remainingAmount 150 caps the offer at 1. Any
                        // remainingAmount from 1 to 99 caps it at 0, and that still passes the
                        // check below.
                        val maxExchangeNumLeaningCurrency = data.remainingAmount / 100
                        // Uses the same subtraction as data2, so before capping the offer is at
                        // least 1 whenever this branch runs.
                        if (learningMinuteFloat - data.exchangeAmount * 0.3F >= 30 && data.remainingAmount > 0) {//可兑换
                            val exchangeEnableLayout = it.findViewById<LinearLayout>(R.id.ll_exchange_enable)
                            exchangeEnableLayout.visible()
                            it.findViewById<TextView>(R.id.tv_the_week_study_time).setTextOrEmpty("${mMinutes}")//本周学习时长
                            // Caps the offer. With the example above, 2 is lowered to 1 when
                            // remainingAmount is 150.
                            if (learningTimeExchangeAmount >= maxExchangeNumLeaningCurrency) {
                                learningTimeExchangeAmount = maxExchangeNumLeaningCurrency
                            }
                            SpanBuilder.append("")
                                    .append("").color(ContextCompat.getColor(it.context, R.color.color_333333))
                                    .append(" $learningTimeExchangeAmount ").color(ContextCompat.getColor(it.context, R.color.color_fc993d))
                                    .append("").color(ContextCompat.getColor(it.context, R.color.color_333333))
                                    .into(it.findViewById(R.id.tv_the_exchange_state))
                            it.findViewById<TextView>(R.id.tv_the_exchanged_currency).setTextOrEmpty(FormatUtils.format(data.exchangeAmount) + "")//已兑换知币

                            // The listener keeps the capped amount computed for this response, and
                            // each tap submits it through loadExchangeResult.
                            it.findViewById<TextView>(R.id.tv_immediately_exchange).setOnClickListener {
                                loadExchangeResult(data.exchangeAmount / 100, learningTimeExchangeAmount)
                            }

                        } else {//不可兑换
                            // The same fields and the unable layout as in the under-30 branch are
                            // used when the minutes left after exchanges are below 30 or nothing
                            // remains.
                            it.findViewById<TextView>(R.id.tv_this_week_study_time).setTextOrEmpty("${mMinutes}")//本周学习时长
                            if (data.remainingAmount == 0) {
                                it.findViewById<TextView>(R.id.tv_exchange_state).setTextOrEmpty("")
                            } else {
                                it.findViewById<TextView>(R.id.tv_exchange_state).setTextOrEmpty("")
                            }
                            it.findViewById<TextView>(R.id.tv_exchanged_currency).setTextOrEmpty(FormatUtils.format(data.exchangeAmount) + "")//已兑换知币
                            val exchangeUnableLayout = it.findViewById<LinearLayout>(R.id.ll_exchange_unable)
                            exchangeUnableLayout.visible()
                        }
                    }
                }
            }

        }

        /**
         * Parses mMinutes again on every call instead of reusing a cached value.
         */
        private fun learningMinuteFloatOf(): Float = mMinutes.toFloat()

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
