/*
 * Bottom dialog that shows a paid class's price, lets the user redeem a coupon code, and starts an
 * Alipay payment. newInstance packs the class detail into arguments, onCreate injects dependencies
 * and reads those arguments, onCreateDialog inflates dialogView, and onActivityCreated binds the
 * header and click listeners. The view switches between a pay panel and a discount panel.
 * discountCode is the state shared by both: a successful exchange sets it, and the pay button
 * sends it with the order request. Dismissing the dialog clears any applied coupon.
 */
package cn.sylatec.medtime.video.detail

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.sylatec.idxyer.utils.KeyboardUtils

import exception.ApiException
import subscriber.DefaultSubscriber
import cn.sylatec.medtime.pay.AlipayPayment
import cn.sylatec.medtime.pay.PayCallback
import cn.sylatec.medtime.video.data.model.OpenClassCouponBean
import cn.sylatec.medtime.video.data.model.Ordering
import cn.sylatec.medtime.video.data.model.VideoDetailBean
import inject.ComponentHolder
import resource.R
import db.VideoDataManager
import rx.subscriptions.CompositeSubscription
import util.ToastUtils

import java.math.BigDecimal
import javax.inject.Inject

/**
 * 视频，优惠券弹框
 *
 */
class VideoAlipayDialog : DialogFragment() {

    /**
     * Injected at the start of onCreate, before any exchange or pay click can use it.
     */
    @Inject
    lateinit var videoDataManager: VideoDataManager


    /**
     * Read from arguments under the same key newInstance writes. It is sent with both the coupon
     * exchange and the order request.
     */
    private var classId: Int = 0
    private var type: Int = 0
    /**
     * Inflated in onCreateDialog. Every view lookup goes through it, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogView: View
    /**
     * Holds the in-flight exchange and order requests so onDestroy can unsubscribe them all at
     * once.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Empty means no coupon is applied. It is set only after a successful exchange and cleared by
     * resetPayViews, and its blankness decides what the discount panel's button does.
     */
    private var discountCode: String = ""

    private lateinit var title: String
    private lateinit var image: String
    /**
     * The original price string taken from detail.discountCharge. It is parsed as a BigDecimal
     * when a coupon is applied.
     */
    private lateinit var charge: String
    private lateinit var price: String

    /**
     * Assigned by the host and passed to AlipayPayment. It may stay null, and the empty-order
     * branch checks for that.
     */
    var payCallback: PayCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ComponentHolder.getInstance().getVideoComponent().inject(this)
        super.onCreate(savedInstanceState)
        // Expects the arguments Bundle that newInstance sets. A fragment created another way has
        // no arguments, and this line throws.
        classId = arguments.getInt("")
        title = arguments.getString("title", "")
        image = arguments.getString("image", "")
        charge = arguments.getString("charge", "")
        // Starts at the undiscounted charge and returns to it whenever resetPayViews runs.
        price = charge
        type = arguments.getInt("type")
    }

    private fun exchangeCoupon(code: String) {
        // Results are observed on the main thread because both callbacks update views.
        subscriptions.add(videoDataManager.getCouponExchange(code, type, classId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<OpenClassCouponBean>(null) {
                    override fun onNext(item: OpenClassCouponBean?) {
                        onCouponExchanged(item)
                    }

                    // A failed exchange clears any previously applied coupon and shows the
                    // server's error message in the tip.
                    override fun onError(apiException: ApiException?): Boolean {
                        resetPayViews()
                        dialogView.findViewById<TextView>(R.id.tv_tip).setText(getString(R.string.video_exchange_error, apiException?.getErrorMessage()))
                        return true
                    }

                    fun onCouponExchanged(item: OpenClassCouponBean?) {
                        super.onNext(item)
                        if (item != null) {
                            // BigDecimal throws NumberFormatException if charge is not numeric.
                            // Example: a charge of "99.00" and a discount of 20 give 99.00 − 20 =
                            // "79.00", which is then shown as the pay amount.
                            val origPrice = BigDecimal(charge)
                            val currPrice = BigDecimal(item.discount)
                            val discountPrice = origPrice.subtract(currPrice).toString()
                            discountCode = code
                            price = discountPrice
                            dialogView.findViewById<TextView>(R.id.tv_tip).setText(getString(R.string.video_exchange_success, currPrice))
                            dialogView.findViewById<TextView>(R.id.tv_pay_discount_code).setText(discountCode)
                            dialogView.findViewById<TextView>(R.id.tv_pay_money).setText(getString(R.string.video_pay_price, discountPrice))
                            dialogView.findViewById<TextView>(R.id.tv_pay_discount_money).visibility = View.VISIBLE
                            dialogView.findViewById<TextView>(R.id.tv_pay_discount_money).setText(getString(R.string.video_openclass_discount_price, item.discount))
                            // After a successful exchange the view returns to the pay panel with
                            // the discounted figures.
                            showPayPanel()
                        }
                    }
                }))
    }

    private fun resetPayViews() {
        discountCode = ""
        dialogView.findViewById<TextView>(R.id.tv_pay_discount_code).setText(discountCode)
        // Fragment.getString throws when the fragment is not attached. resetPayViews also runs
        // from onDismiss and from error callbacks, so this guard matters there.
        if (isAdded) {
            dialogView.findViewById<TextView>(R.id.tv_pay_money).setText(getString(R.string.video_pay_price, charge))
        }
        dialogView.findViewById<TextView>(R.id.tv_pay_discount_money).visibility = View.GONE
        price = charge
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.video_pay_dialog, null)
        // The window is placed at the bottom and widened to the display's pixel width, so it spans
        // the screen.
        val dialog = Dialog(activity, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)

        val lp = window.attributes
        val d = activity.windowManager.defaultDisplay
        val size = Point()
        d.getSize(size)
        lp.width = size.x
        window.attributes = lp

        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Clearing the coupon here means a reopened dialog shows the original price with no code
        // applied.
        resetPayViews()
    }

    override fun onDestroy() {
        // Unsubscribes pending requests so their callbacks don't touch views after the fragment is
        // gone.
        subscriptions.clear()
        super.onDestroy()
    }

    /**
     * Listeners are attached here, after onCreateDialog has created dialogView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindHeader()

        dialogView.findViewById<TextView>(R.id.tv_pay_discount).setOnClickListener { showDiscountPanel() }
        dialogView.findViewById<TextView>(R.id.tv_pay_discount_code).setOnClickListener { showDiscountPanel() }
        dialogView.findViewById<ImageView>(R.id.iv_pay_discount_image).setOnClickListener { showDiscountPanel() }

        dialogView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            KeyboardUtils.hideSoftInput(activity)
            showPayPanel()
        }

        dialogView.findViewById<TextView>(R.id.tv_pay_btn).setOnClickListener {
            // Sends the current discountCode, which is empty when no coupon is applied, so the
            // server prices either the full or the discounted order.
            subscriptions.add(videoDataManager.getOrderingInfo(type, classId, discountCode)
                    .subscribe(object : DefaultSubscriber<Ordering>(null) {
                        override fun onNext(ordering: Ordering?) {
                            onOrderingLoaded(ordering)
                        }

                        override fun onError(apiException: ApiException?): Boolean {
                            return false
                        }

                        fun onOrderingLoaded(ordering: Ordering?) {
                            if (ordering != null) {
                                // An empty Alipay order string is reported through payCallback as
                                // a payment error. A null ordering does nothing.
                                if (TextUtils.isEmpty(ordering.alipayAppOrderString)) {
                                    if (payCallback != null) {
                                        payCallback!!.onPayError()
                                    }
                                } else {
                                    // Hands the order string and payCallback to AlipayPayment,
                                    // which starts the payment from this activity.
                                    val payment = AlipayPayment(activity, ordering.alipayAppOrderString)
                                    payment.setPayCallback(payCallback)
                                    payment.pay()
                                }
                            }
                        }
                    }))
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    private fun bindHeader() {
        dialogView.findViewById<TextView>(R.id.tv_title).setText(title)
        // The header always shows the undiscounted charge. Discounted values are written later by
        // the exchange callback.
        dialogView.findViewById<TextView>(R.id.tv_pay_money).setText(getString(R.string.video_pay_price, charge))
    }

    /**
     * 展示兑换优惠券界面
     */
    private fun showDiscountPanel() {
        // The pay panel is made INVISIBLE, so it keeps its layout space, while the discount panel
        // is shown.
        dialogView.findViewById<ConstraintLayout>(R.id.constrain_pay).visibility = View.INVISIBLE
        dialogView.findViewById<ConstraintLayout>(R.id.constrain_discount).visibility = View.VISIBLE
        dialogView.findViewById<TextView>(R.id.tv_tip).setText(getString(R.string.video_exchange_tip))
        if (discountCode.isNullOrBlank()) {
            dialogView.findViewById<TextView>(R.id.tv_discount_cancel).setText("")
        } else {
            dialogView.findViewById<TextView>(R.id.tv_discount_cancel).setText("")
        }
        // With no coupon applied, the button redeems the typed code. With one applied, it cancels
        // that coupon instead.
        dialogView.findViewById<TextView>(R.id.tv_discount_cancel).setOnClickListener({
            if (discountCode.isNullOrBlank()) {
                val exchangeCode = dialogView.findViewById<EditText>(R.id.et_discount_code).text.toString()

                // A blank input only shows a toast and sends no request.
                if (exchangeCode.isNullOrBlank()) {
                    ToastUtils.show(activity, "")
                } else {
                    exchangeCoupon(exchangeCode)
                }
            } else {
                // Cancelling restores the original price and clears the input field and the tip.
                resetPayViews()
                dialogView.findViewById<EditText>(R.id.et_discount_code).setText("")
                dialogView.findViewById<TextView>(R.id.tv_tip).setText("")
            }
        })
    }

    private fun showPayPanel() {
        dialogView.findViewById<ConstraintLayout>(R.id.constrain_pay).visibility = View.VISIBLE
        // The discount panel is removed with GONE, unlike the pay panel, which is hidden with
        // INVISIBLE.
        dialogView.findViewById<ConstraintLayout>(R.id.constrain_discount).visibility = View.GONE


    }

    companion object Factory {
        /**
         * Packs the class id, title, cover image, discounted charge and type into arguments, which
         * onCreate reads back.
         */
        fun newInstance(detail: VideoDetailBean, type: Int): VideoAlipayDialog {
            val args = Bundle()
            val fragment = VideoAlipayDialog()
            // Stored under the same key onCreate uses to read classId, so the two must stay
            // identical.
            args.putInt("", detail.id)
            args.putString("title", detail.title)
            args.putString("image", detail.titlePic)
            args.putString("charge", detail.discountCharge)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
