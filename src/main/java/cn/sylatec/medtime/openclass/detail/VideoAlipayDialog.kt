/*
 * Shows a bottom purchase dialog for a course video. It works out the price to pay, lets the user
 * apply a coupon code and starts an Alipay payment. Course data arrives through the arguments
 * bundle built by createDialog. onCreate reads it and fixes originalCharge and payAmount,
 * onCreateDialog inflates the single dialogView, and onActivityCreated fills its price rows and
 * wires the buttons. The layout holds two panels that swap in place, pay and coupon, and the
 * handlers share and rewrite the discountCode and payAmount fields; resetDiscount or dismissing
 * the dialog recomputes the price without the coupon.
 */
package cn.sylatec.medtime.openclass.detail

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.core.model.Ordering
import cn.sylatec.medtime.openclass.data.model.OpenClassCouponBean
import cn.sylatec.medtime.openclass.data.model.VideoDetailBean
import di.AppComponent
import app.util.gone
import app.util.invisible
import app.util.visible
import pay.AlipayPayTask
import pay.PayCallback
import repository.VideoDataManager
import rx.subscriptions.CompositeSubscription
import res.R
import state.LoadState
import subscriber.BaseSubscriber
import cn.sylatec.idxyer.util.ToastUtil
import app.util2.NetworkUtils as NetworkUtil
import util.PriceSpanHelper
import util.SoftInputHelper
import util.ToastUtils
import java.math.BigDecimal
import java.text.DecimalFormat
import javax.inject.Inject

class VideoAlipayDialog : DialogFragment() {

    /**
     * Filled by the AppComponent injection in onCreate; used for the coupon exchange and order
     * creation requests.
     */
    @Inject
    lateinit var videoDataManager: VideoDataManager
    /**
     * Inflated once in onCreateDialog; every method that looks up views reads it, so none of them
     * may run before the dialog has been created.
     */
    private lateinit var dialogView: View
    /**
     * Holds the coupon and order requests so onDestroy can unsubscribe them together.
     */
    private val subscriptions = CompositeSubscription()

    private var courseId: Int = 0
    private lateinit var title: String
    private lateinit var charge: String
    private lateinit var discountCharge: String
    private lateinit var activityCharge: String
    private lateinit var activityName: String
    /**
     * Millisecond timestamps compared against System.currentTimeMillis; both stay 0 when the
     * course has no activity info, which keeps the activity window closed.
     */
    private var activityStartTime: Long = 0
    private var activityDeadline: Long = 0
    private lateinit var memberCharge: String

    // 商品种类
    private var payType: Int = 0

    // 是否为会员
    private var isMember: Boolean = false

    /**
     * 支付方式
     * 0:普通支付
     * 1:普通/会员支付
     */
    private var payMode: Int = 0

    //优惠编码
    private var discountCode: String = ""
    /**
     * "##.##" drops trailing zeros and keeps at most two decimals, so "29.90" shows as 29.9 and
     * "30.00" as 30.
     */
    private val priceFormat = DecimalFormat("##.##")
    /**
     * Display price before any discount: a formatted number, or the literal 免费 when neither charge
     * field is filled.
     */
    private lateinit var originalCharge: String
    /**
     * Price sent with the order; null until computePayAmount picks a case, and it stays null when
     * payMode is neither 0 nor 1 outside an activity window.
     */
    private var payAmount: String? = null

    companion object Factory {
        /**
         * Puts the course fields into the arguments bundle, the only place onCreate reads them
         * from; the activity timestamps are stored only when activityInfo exists, so otherwise
         * they read back as 0.
         */
        fun createDialog(bean: VideoDetailBean, type: Int): VideoAlipayDialog {
            val dialog = VideoAlipayDialog()

            val args = Bundle()
            args.putInt("id", bean.id)
            args.putString("title", bean.title)
            args.putString("charge", bean.charge)
            args.putString("discountCharge", bean.discountCharge)
            args.putString("activityCharge", bean.activityInfo?.activityPrice)
            args.putString("activityName", bean.activityInfo?.activityName)
            if (bean.activityInfo != null)
                args.putLong("activityStartTime", bean.activityInfo!!.startTime)
            if (bean.activityInfo != null)
                args.putLong("activityDeadline", bean.activityInfo!!.deadline)
            args.putString("memberCharge", bean.memberCharge)
            args.putInt("type", type)

            dialog.arguments = args

            return dialog
        }
    }

    /**
     * Must be called before the fragment's onCreate runs, since the pay amount is fixed there; a
     * later call only takes effect the next time computePayAmount runs from resetDiscount.
     */
    fun setMember(member: Boolean) {
        this.isMember = member
    }

    /**
     * Same timing as setMember; 0 selects the plain price and 1 lets a member pay memberCharge.
     */
    fun setPayMode(mode: Int) {
        this.payMode = mode
    }

    /**
     * Receives the Alipay result, and is told of success directly when the created order carries
     * no Alipay order string.
     */
    var payCallback: PayCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so videoDataManager is set before any later
        // lifecycle step uses it.
        AppComponent.getInstance().getComponent().inject(this)
        super.onCreate(savedInstanceState)

        val args = arguments
        // The lateinit strings are assigned only here, so a dialog made without createDialog's
        // arguments fails as soon as computeOriginalCharge reads charge.
        if (args != null) {
            courseId = args.getInt("id")
            title = args.getString("title", "")
            activityStartTime = args.getLong("activityStartTime", 0L)
            activityDeadline = args.getLong("activityDeadline", 0L)
            charge = args.getString("charge", "")
            discountCharge = args.getString("discountCharge", "")
            activityCharge = args.getString("activityCharge", "")
            activityName = args.getString("activityName", "")
            memberCharge = args.getString("memberCharge", "")
            payType = args.getInt("type")
        }
        // Order matters: computePayAmount copies originalCharge in most of its branches.
        computeOriginalCharge()
        computePayAmount()
    }

    /**
     * Picks charge first, then discountCharge, then free; for charge "" and discountCharge "19.90"
     * the result is 19.9.
     */
    private fun computeOriginalCharge() {
        originalCharge = if (charge.isNotBlank()) {  // 使用需付
            priceFormat.format(charge.toFloat())
        } else if (discountCharge.isNotBlank()) {  // 使用优惠价
            priceFormat.format(discountCharge.toFloat())
        } else {  // 都没有填写，使用免费
            "免费"
        }
    }

    /**
     * Chooses the amount to pay: the activity price inside the activity window, otherwise the
     * original price, or memberCharge for a member in member mode.
     */
    private fun computePayAmount() {
        // 活动期内，使用活动价作为需付
        fun index0() {
            // Adding one to the start and subtracting one from the deadline makes both bounds
            // exclusive, so the current time must lie strictly between them; with no activity both
            // are 0, giving start 1 and end -1, and the test fails.
            val start = activityStartTime + 1
            val end = activityDeadline - 1
            val current = System.currentTimeMillis()
            if (start <= current && end >= current && activityCharge.isNotBlank()) {
                payAmount = priceFormat.format(activityCharge.toFloat())
            } else {
                when (payMode) {
                    0 -> {   // 普通弹窗
                        payAmount = originalCharge
                    }
                    1 -> {   // 会员弹窗
                        if (isMember) {
                            // A member in the member dialog pays memberCharge formatted, e.g.
                            // "9.00" becomes 9.
                            payAmount = priceFormat.format(memberCharge.toFloat())
                        } else {
                            payAmount = originalCharge
                        }
                    }
                }
            }
        }
        index0()
    }

    /**
     * Asks the server to redeem the code for this course and type; results are moved to the main
     * thread because both callbacks change views.
     */
    private fun exchangeCoupon(code: String) {
        subscriptions.add(videoDataManager.exchangeCoupon(code, payType, courseId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<OpenClassCouponBean>(null) {
                    override fun onNext(bean: OpenClassCouponBean?) {
                        super.onNext(bean)
                        if (bean != null) {
                            // BigDecimal subtraction avoids float rounding: payAmount "29.9" minus
                            // discount "5" gives "24.9".
                            val amount = BigDecimal(payAmount)
                            val discountAmount = BigDecimal(bean.discount)
                            val finalAmount = amount.subtract(discountAmount).toString()
                            // The code is stored only after success, which flips the coupon
                            // panel's button into cancel mode.
                            discountCode = code
                            payAmount = finalAmount.toString()
                            dialogView.findViewById<TextView>(R.id.video_discount_money_tip_tv).text =
                                    getString(R.string.video_exchange_success, discountAmount)
                            activity?.resources?.let {
                                dialogView.findViewById<TextView>(R.id.video_discount_money_tip_tv).setTextColor(it.getColor(R.color.color_999999))
                            }
                            // Shows the code with its discount, such as "ABC , -5".
                            dialogView.findViewById<TextView>(R.id.tv_discount_code).text = String.format("%s , -%s", discountCode, bean.discount)
                            dialogView.findViewById<ImageView>(R.id.iv_discount_code_icon).gone()
                            PriceSpanHelper.create("")
                                    .append("￥")
                                    .setProportion(0.7222222f)
                                    .append(finalAmount)
                                    .into(dialogView.findViewById(R.id.tv_final_pay))
                            // Returns to the pay panel so the user sees the reduced total.
                            displayPayPanel()
                            ToastUtils.show(activity, "兑换成功，已抵扣${bean.discount}元")
                        }
                    }

                    // A failed redemption clears any earlier coupon before showing the server
                    // message in red; the returned true goes back to BaseSubscriber.
                    override fun onError(e: LoadState?): Boolean {
                        resetDiscount()
                        dialogView.findViewById<TextView>(R.id.video_discount_money_tip_tv).text =
                                getString(R.string.video_exchange_error, e?.getErrorMessage())
                        activity?.resources?.let {
                            dialogView.findViewById<TextView>(R.id.video_discount_money_tip_tv).setTextColor(it.getColor(R.color.color_f74c31))
                        }
                        ToastUtils.show(activity, getString(R.string.video_exchange_error, e?.getErrorMessage()))
                        return true
                    }

                }))
    }

    /**
     * Drops the coupon by clearing discountCode and recomputing payAmount from the stored prices,
     * which discards any earlier subtraction. It reads dialogView, so it may only run after
     * onCreateDialog.
     */
    fun resetDiscount() {
        discountCode = ""
        dialogView.findViewById<TextView>(R.id.tv_discount_code).text = discountCode
        dialogView.findViewById<ImageView>(R.id.iv_discount_code_icon).visible()
        computePayAmount()
        // The price label is redrawn only while the fragment is attached; payAmount is recomputed
        // either way.
        if (isAdded) {
            payAmount?.apply {
                PriceSpanHelper.create("")
                        .append("￥")
                        .setProportion(0.7222222f)
                        .append(payAmount)
                        .into(dialogView.findViewById(R.id.tv_final_pay))
            }
        }
    }

    /**
     * Builds a title-less dialog anchored to the bottom of the window, with its width set to the
     * display width in pixels; without an activity the point stays at 0 and so does the width.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.video_pay_dialog, null)
        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        val layoutParams = window.attributes
        val display = activity?.windowManager?.defaultDisplay
        val point = Point()
        display?.getSize(point)
        layoutParams.width = point.x
        window.attributes = layoutParams
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Resetting on dismiss means a reshown instance starts with no coupon applied.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        //弹窗取消的时候，重置优惠码状态
        resetDiscount()
    }

    /**
     * Unsubscribes pending requests so their callbacks no longer update the destroyed dialog's
     * views.
     */
    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    /**
     * Runs after onCreateDialog, so dialogView exists when bindPayViews reads it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindPayViews()
    }

    /**
     * Fills the pay panel from the fields set in onCreate and installs click handlers for the
     * coupon row, the back arrow and the pay button.
     */
    private fun bindPayViews() {
        dialogView.findViewById<TextView>(R.id.tv_pay_course_title).text = title
        fun index0() {
            val start = activityStartTime + 1
            val end = activityDeadline - 1
            val current = System.currentTimeMillis()
            // Same window test as in computePayAmount, so the discount row shown and the amount
            // charged agree.
            if (start <= current && end >= current && activityCharge.isNotBlank()) {   // 活动期内
                setDiscountRowVisible(true)
                if (activityName.isNotBlank()) {    // 看活动价设没设活动名称
                    dialogView.findViewById<TextView>(R.id.tv_discount_charge_text).text = activityName
                }
                // Shows the activity saving as a difference: an activity price of 19.9 against
                // 29.9 gives -10.
                dialogView.findViewById<TextView>(R.id.tv_discount_charge).text =
                        priceFormat.format(activityCharge.toFloat() - originalCharge.toFloat()).toString()
            } else {   // 未开启活动
                when (payMode) {
                    0 -> {   // 普通弹窗
                        setDiscountRowVisible(false)
                        dialogView.findViewById<TextView>(R.id.tv_discount_code).text = ""
                        dialogView.findViewById<LinearLayout>(R.id.ll_discount_layout).isEnabled = true
                        dialogView.findViewById<ImageView>(R.id.iv_discount_code_icon).visible()
                    }
                    1 -> {   // 会员弹窗
                        if (isMember) {
                            dialogView.findViewById<TextView>(R.id.tv_discount_charge).text =
                                    priceFormat.format(memberCharge.toFloat() - originalCharge.toFloat()).toString()
                            setDiscountRowVisible(true)
                            dialogView.findViewById<TextView>(R.id.tv_discount_charge_text).text = "会员优惠"
                            // Member price and coupon don't stack, so the coupon row is disabled
                            // and its arrow hidden.
                            dialogView.findViewById<TextView>(R.id.tv_discount_code).text = "会员价和优惠码不可叠加使用"
                            dialogView.findViewById<LinearLayout>(R.id.ll_discount_layout).isEnabled = false
                            dialogView.findViewById<ImageView>(R.id.iv_discount_code_icon).gone()
                        } else {
                            setDiscountRowVisible(false)
                            dialogView.findViewById<TextView>(R.id.tv_discount_code).text = ""
                            dialogView.findViewById<LinearLayout>(R.id.ll_discount_layout).isEnabled = true
                            dialogView.findViewById<ImageView>(R.id.iv_discount_code_icon).visible()
                        }
                    }
                }
            }
        }
        index0()


        // The original price is always drawn; the final total is drawn only when payAmount was
        // chosen.
        PriceSpanHelper.create("")
                .append("￥")
                .setProportion(0.7f)
                .append(originalCharge)
                .into(dialogView.findViewById(R.id.tv_original_charge))

        payAmount?.apply {
            PriceSpanHelper.create("")
                    .append("￥")
                    .setProportion(0.7222222f)
                    .append(payAmount)
                    .into(dialogView.findViewById(R.id.tv_final_pay))
        }

        dialogView.findViewById<LinearLayout>(R.id.ll_discount_layout).setOnClickListener {
            // 显示输入优惠码的
            updateDiscountPanel()
        }

        dialogView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            SoftInputHelper.hideSoftInput(activity)
            displayPayPanel()
        }

        dialogView.findViewById<TextView>(R.id.tv_pay_btn).setOnClickListener {
            // Sends the current discountCode, empty when none is applied, and payAmount as
            // computed or as reduced by a coupon.
            subscriptions.add(videoDataManager.createOrder(payType, courseId, discountCode, payAmount, null)
                    .subscribe(object : BaseSubscriber<Ordering>(null) {
                        override fun onNext(ordering: Ordering?) {
                            startAlipay(ordering)
                        }

                        override fun onError(e: LoadState?): Boolean {
                            return false
                        }

                        private fun startAlipay(ordering: Ordering?) {
                            ordering?.apply {
                                // An order with no Alipay string is treated as already paid and
                                // skips Alipay.
                                if (TextUtils.isEmpty(alipayAppOrderString)) {
                                    payCallback?.onPaySuccess()
                                    return
                                }
                                // Hands the order string to AlipayPayTask along with payCallback,
                                // so the payment result reaches the caller.
                                AlipayPayTask(activity!!, alipayAppOrderString).run {
                                    setPayCallback(payCallback)
                                    pay()
                                }
                            }

                        }
                    }))
        }
    }

    /**
     * Shows or hides the discount label, amount and divider together as one row.
     */
    private fun setDiscountRowVisible(visible: Boolean) {
        if (visible) {
            dialogView.findViewById<TextView>(R.id.tv_discount_charge_text).visible()
            dialogView.findViewById<TextView>(R.id.tv_discount_charge).visible()
            dialogView.findViewById<View>(R.id.pay_dialog_divide_2).visible()
        } else {
            dialogView.findViewById<TextView>(R.id.tv_discount_charge_text).gone()
            dialogView.findViewById<TextView>(R.id.tv_discount_charge).gone()
            dialogView.findViewById<View>(R.id.pay_dialog_divide_2).gone()
        }
    }

    /**
     * Hides the pay panel and shows the coupon panel; its button acts as exchange when no code is
     * applied and as cancel when one is.
     */
    private fun updateDiscountPanel() {
        dialogView.findViewById<ConstraintLayout>(R.id.constrain_pay).invisible()
        dialogView.findViewById<ConstraintLayout>(R.id.constrain_discount).visible()

        if (discountCode.isBlank()) {
            updateDiscountStyle(false)
            dialogView.findViewById<EditText>(R.id.et_discount_code).setText("")
            dialogView.findViewById<TextView>(R.id.tv_discount_cancel).text = "兑换"
            enableDiscountInput(true)
        } else {
            updateDiscountStyle(true)
            dialogView.findViewById<EditText>(R.id.et_discount_code).setText(discountCode)
            dialogView.findViewById<TextView>(R.id.tv_discount_cancel).text = "取消"
            enableDiscountInput(false)
        }

        // While no coupon is applied, the exchange button is highlighted only if the field holds
        // non-blank text; once one is applied, the field stays disabled in cancel mode.
        dialogView.findViewById<EditText>(R.id.et_discount_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (discountCode.isBlank()) {
                    if (!s.isNullOrBlank()) {
                        updateDiscountStyle(true)
                    } else {
                        updateDiscountStyle(false)
                    }
                    dialogView.findViewById<TextView>(R.id.tv_discount_cancel).text = "兑换"
                    enableDiscountInput(true)

                } else {
                    updateDiscountStyle(true)
                    dialogView.findViewById<TextView>(R.id.tv_discount_cancel).text = "取消"
                    enableDiscountInput(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })


        // With no applied code, a non-blank entry is sent for redemption only when the network is
        // available; with a code applied, the tap cancels it and restores the default tip.
        dialogView.findViewById<TextView>(R.id.tv_discount_cancel).setOnClickListener {
            if (discountCode.isBlank()) {   // 兑换逻辑
                val originalCode = dialogView.findViewById<EditText>(R.id.et_discount_code).text.toString()
                if (originalCode.isBlank()) {
                    activity?.apply {
                        ToastUtil.show(activity, "优惠码不能为空")
                    }
                } else {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        exchangeCoupon(originalCode)
                    } else {
                        activity?.apply {
                            ToastUtil.show(activity, "网络不可用，请稍后重试")
                        }
                    }
                }
            } else {   // 取消兑换
                resetDiscount()
                dialogView.findViewById<EditText>(R.id.et_discount_code).setText("")
                dialogView.findViewById<TextView>(R.id.video_discount_money_tip_tv).text =
                        getString(R.string.video_exchange_tip)
                activity?.resources?.let {
                    dialogView.findViewById<TextView>(R.id.video_discount_money_tip_tv).setTextColor(it.getColor(R.color.color_999999))
                }
                ToastUtils.show(activity, "兑换已取消")
            }
        }
    }

    /**
     * Reverses the panel switch made in updateDiscountPanel.
     */
    private fun displayPayPanel() {
        dialogView.findViewById<ConstraintLayout>(R.id.constrain_pay).visible()
        dialogView.findViewById<ConstraintLayout>(R.id.constrain_discount).gone()
    }

    /**
     * Alpha 255 is fully opaque and 65 dims the button; the underline color changes with it.
     */
    private fun updateDiscountStyle(highLight: Boolean) {
        if (highLight) {
            dialogView.findViewById<TextView>(R.id.tv_discount_cancel).background.alpha = 255
            dialogView.findViewById<View>(R.id.et_discount_code_underline).setBackgroundColor(resources.getColor(R.color.color_e6e6e6))
        } else {
            dialogView.findViewById<TextView>(R.id.tv_discount_cancel).background.alpha = 65
            dialogView.findViewById<View>(R.id.et_discount_code_underline).setBackgroundColor(resources.getColor(R.color.color_f68f40))
        }
    }

    /**
     * The field is disabled while a coupon is applied, so the applied code can't be edited.
     */
    private fun enableDiscountInput(enable: Boolean) {
        dialogView.findViewById<EditText>(R.id.et_discount_code).isEnabled = enable
    }
}
