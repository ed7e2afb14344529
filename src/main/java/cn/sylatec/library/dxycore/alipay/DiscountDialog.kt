/*
 * Shows a bottom sheet where the user either picks a coupon from a list supplied by the host
 * activity or redeems a typed discount code against the server. The host must implement
 * CouponCallback. It is captured in onAttach and is the only source of coupon data and the only
 * receiver of selections, so without it every coupon-related call is skipped. onActivityCreated
 * wires up the list, the page toggle and the redeem button. onResume then syncs the code field and
 * the tip to whatever code the host currently holds. Redemption picks the member or course
 * endpoint by memberType, signs the parameters, runs on the io scheduler and delivers results on
 * the main thread, and onDestroyView clears those subscriptions.
 */
package cn.sylatec.library.dxycore.alipay

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import sdk.DxySdkManager
import core.R
import app.network4.ApiServiceManager as RetrofitManager
import analytics.PageEvent
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_discount.*
import cn.sylatec.library.dxycore.model.BaseResp
import cn.sylatec.library.dxycore.model.CouponBean
import cn.sylatec.library.dxycore.model.CouponCodeBean
import cn.sylatec.library.dxycore.network.service.OpenClassService
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import cn.sylatec.idxyer.utils.KeyboardUtils
import cn.sylatec.library.dxycore.utils.MoneyTipBuilder
import cn.sylatec.library.dxycore.widgets.DividerItemDecoration

class DiscountDialog : DialogFragment() {


    companion object Factory {

        /**
         * Arguments go into a Bundle so they survive fragment recreation. onCreate reads them back
         * and defaults each to 0 when absent, and a memberType of 0 routes redemption to the
         * course endpoint.
         */
        fun newInstance(courseId: Int, courseType: Int, memberType: Int): DiscountDialog {
            val dialog = DiscountDialog()
            val bundle = Bundle()
            bundle.putInt("courseId", courseId)
            bundle.putInt("courseType", courseType)
            bundle.putInt("memberType", memberType)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var couponAdapter: CouponAdapter? = null
    private var callback: CouponCallback? = null
    private var courseId: Int = 0
    private var courseType: Int = 0
    private var memberType: Int = 0
    /**
     * Guards the auto-selection in onActivityCreated. Once it is true, a repeated
     * onActivityCreated on the same instance skips selectFirstAvailable, and the "not use" button
     * resets it to false.
     */
    private var codeApplied: Boolean = false
    private lateinit var mOpenClassService: OpenClassService
    private val disposables = CompositeDisposable()

    /**
     * The context is kept only if it implements CouponCallback. Otherwise callback stays null and
     * every callback?. call in this dialog does nothing.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is CouponCallback) {
            this.callback = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFloatUpAndDownStyle)
        val bundle = arguments
        if (bundle != null) {
            courseId = bundle.getInt("courseId", 0)
            courseType = bundle.getInt("courseType", 0)
            memberType = bundle.getInt("memberType", 0)
        }
        // The service is fetched here so the lateinit field is set before the redeem button, wired
        // later in onActivityCreated, can trigger an exchange.
        mOpenClassService = RetrofitManager.getInstance().getOpenClassService()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_discount, container)
    }

    /**
     * The window is sized in onStart because the dialog's window exists by then. The height is 65%
     * of the display height, e.g. 1920 px gives (1920 * 0.65).toInt() = 1248 px.
     */
    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog.window
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.BOTTOM)//设置弹窗位置
            val display = this.activity?.windowManager?.defaultDisplay
            val point = Point()
            display?.let {
                it.getSize(point)
            }
            val layoutParams = dialogWindow.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT//宽度，自己按比例调整
            layoutParams.height = (point.y * 0.65).toInt()//高度，自己按比例调整
            // Removing the decor view's padding lets the MATCH_PARENT width reach the screen
            // edges.
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            dialogWindow.attributes = layoutParams
        }
        dialog.setCanceledOnTouchOutside(true) //点击外部可以取消
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        couponAdapter = CouponAdapter()
        dialog_coupon_list_rv.addItemDecoration(
                DividerItemDecoration(
                        activity,
                        R.drawable.shape_dialog_coupon_divider,
                        1))
        dialog_coupon_list_rv.layoutManager = LinearLayoutManager(activity)
        dialog_coupon_list_rv.adapter = couponAdapter

        // The same list decides below whether the empty tip or the RecyclerView is shown, so null
        // and empty lists are handled alike.
        val list = callback?.getCoupons()
        couponAdapter?.setCoupons(list)
        couponAdapter?.setClickListener(object : CouponAdapter.CouponClickListener {
            // Picking a coupon from the list closes the dialog, while a selection flagged as
            // coming from a code leaves it open.
            override fun onCouponClicked(coupon: CouponBean, isFromCode: Boolean) {
                callback?.onCouponSelected(coupon)
                if (!isFromCode) {
                    dismissAllowingStateLoss()
                }

            }
        })
        if (!codeApplied) {
            couponAdapter?.let {  //选中第一个可用的优惠券
                it.selectFirstAvailable()
                codeApplied = it.getSelectedCodeOrEmpty() != null
            }

        }

        iv_top_close.setOnClickListener {
            dismissAllowingStateLoss()
        }

        tv_nonuse_coupon.setOnClickListener {
            callback?.clearCoupon()
            codeApplied = false
            dismissAllowingStateLoss()
        }

        if (list == null || list.isEmpty()) {
            dialog_coupon_list_rv.visibility = View.GONE
            tv_coupon_empty_tips.visibility = View.VISIBLE
        } else {
            dialog_coupon_list_rv.visibility = View.VISIBLE
            tv_coupon_empty_tips.visibility = View.GONE
        }

        // Toggles between the coupon list panel and the discount code panel and swaps both labels.
        // The keyboard opens only when the host holds no code, posted 100 ms later instead of
        // called directly, and switching back hides it.
        tv_discount_page.setOnClickListener {
            if (constrain_coupon_list.visibility == View.VISIBLE) {
                constrain_coupon_list.visibility = View.GONE
                constrain_discount.visibility = View.VISIBLE
                tv_coupon_page_name.text = getString(R.string.text_use_discount_code_label)
                tv_discount_page.text = getString(R.string.text_coupon_label)
                if (callback?.getCouponCode() == null) {
                    et_discount_code?.postDelayed({
                        KeyboardUtils.showKeyboard(activity, et_discount_code)
                    }, 100)
                }
            } else {
                constrain_coupon_list.visibility = View.VISIBLE
                constrain_discount.visibility = View.GONE
                tv_coupon_page_name.text = getString(R.string.text_use_coupon_label)
                tv_discount_page.text = getString(R.string.text_discount_code_label)
                KeyboardUtils.hideKeyboard(activity, et_discount_code)
            }
        }

        et_discount_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Runs on every text change, including the setText calls in onResume and the cancel
            // branch. When the host holds a code, the button stays active as "cancel" and the
            // field is locked. Otherwise it is the "redeem" button, active only for non-blank
            // text, and the field is editable.
            override fun afterTextChanged(p0: Editable?) {
                if (callback?.getCouponCode() != null) {
                    updateCancelButton(true)
                    tv_discount_cancel.text = "取消"
                    setDiscountCodeEnabled(false)
                } else {
                    if (p0.isNullOrBlank()) {
                        updateCancelButton(false)
                    } else {
                        updateCancelButton(true)
                    }
                    tv_discount_cancel.text = "兑换"
                    setDiscountCodeEnabled(true)
                }

            }
        })

        // The same button cancels when the host holds a code and redeems otherwise. Cancelling
        // clears the host coupon, empties the field (which reruns the watcher) and restores the
        // default tip. The click event is tracked in both branches, even when the code is blank.
        tv_discount_cancel.setOnClickListener {
            if (callback?.getCouponCode() != null) {
                callback?.clearCoupon()
                et_discount_code.setText("")
                activity?.let {
                    MoneyTipBuilder.create("")
                            .tip(getString(R.string.video_exchange_tip))
                            .color(ContextCompat.getColor(it, R.color.color_999999))
                            .into(video_discount_money_tip_tv)
                }
                Toast.makeText(activity, "兑换已取消", Toast.LENGTH_SHORT).show()
            } else {
                val code = et_discount_code.text.toString()
                if (code.isNullOrBlank()) {
                    Toast.makeText(activity, "优惠码不能为空", Toast.LENGTH_SHORT).show()
                } else if (memberType != 0) {
                    exchangeMemberCoupon(code)
                } else {
                    exchangeCourseCoupon(code)
                }
            }
            PageEvent.newBuilder("app_e_click_exchange_mode", "app_p_openclass_order_firm").track()
        }
    }

    override fun onResume() {
        super.onResume()
        // 已有兑换码时显示兑换结果，否则恢复为待兑换状态
        callback?.getCouponCode()?.let { couponCode ->
            updateCancelButton(true)
            // setText fires the TextWatcher, which reapplies the button state from getCouponCode
            // before the lines below set it again.
            et_discount_code.setText(couponCode.couponCode)
            tv_discount_cancel.text = "取消"
            setDiscountCodeEnabled(false)
            activity?.let {
                MoneyTipBuilder.create("")
                        .tip(getString(R.string.video_exchange_success, couponCode.discountYuan))
                        .color(ContextCompat.getColor(it, R.color.color_999999))
                        .into(video_discount_money_tip_tv)
            }
        } ?: run {
            updateCancelButton(false)
            et_discount_code.setText("")
            tv_discount_cancel.text = "兑换"
            activity?.let {
                MoneyTipBuilder.create("")
                        .tip(getString(R.string.video_exchange_tip))
                        .color(ContextCompat.getColor(it, R.color.color_999999))
                        .into(video_discount_money_tip_tv)
            }
            setDiscountCodeEnabled(true)
        }

    }

    /**
     * Sends the SDK uuid, the code and memberType as a string, signed by signOCRequestParam.
     * Success requires code "success" and non-null data; then the host is told, a toast shows the
     * discount and the dialog closes. A "success" response with null data changes nothing. Other
     * codes show the server message, and any error shows the network error text.
     */
    private fun exchangeMemberCoupon(code: String) {
        val paramsMap = mapOf(
                "username" to DxySdkManager.getInstance().uuid
                , "code" to code
                , "memberType" to "" + memberType)
        val map = AlgorithmUtils.signOCRequestParam(paramsMap)
        disposables.add(mOpenClassService.getMemberCouponExchange(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<BaseResp<CouponCodeBean>> {
                            if ("success" == it.code) {
                                it.data?.let { info ->
                                    callback?.onCodeApplied(info)
                                    Toast.makeText(activity, "兑换成功，已抵扣${info.discountYuan}元", Toast.LENGTH_SHORT).show()
                                    dismissAllowingStateLoss()
                                }
                            } else {
                                showExchangeError(it.message)
                            }
                        }, Consumer<Throwable> {
                    showExchangeError(getString(R.string.core_network_error))
                }))
    }

    /**
     * Same flow as exchangeMemberCoupon, but it sends courseId and courseType as Ints instead of
     * the username and memberType.
     */
    private fun exchangeCourseCoupon(code: String) {
        val paramsMap = mapOf(
                "code" to code
                , "courseId" to courseId
                , "courseType" to courseType)
        val map = AlgorithmUtils.signOCRequestParam(paramsMap)
        disposables.add(mOpenClassService.getCouponExchange(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<BaseResp<CouponCodeBean>> {
                            if ("success" == it.code) {
                                it.data?.let { info ->
                                    callback?.onCodeApplied(info)
                                    Toast.makeText(activity, "兑换成功，已抵扣${info.discountYuan}元", Toast.LENGTH_SHORT).show()
                                    dismissAllowingStateLoss()
                                }
                            } else {
                                showExchangeError(it.message)
                            }
                        }, Consumer<Throwable> {
                    showExchangeError(getString(R.string.core_network_error))
                }))
    }

    /**
     * The message is formatted into the error string resource, then shown both as the red tip
     * under the field and as a toast. A null message is passed through to the format.
     */
    private fun showExchangeError(errorMsg: String?) {
        val error = getString(R.string.video_exchange_error, errorMsg)
        activity?.let {
            MoneyTipBuilder.create("")
                    .tip(error)
                    .color(ContextCompat.getColor(it, R.color.color_f74c31))
                    .into(video_discount_money_tip_tv)
        }
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Active means full opacity (255) with a grey underline. Inactive means 65/255, about 25%
     * opacity, with an orange underline.
     */
    private fun updateCancelButton(isActive: Boolean) {
        val background = tv_discount_cancel.background
        if (isActive) {
            background.alpha = 255
            activity?.let {
                et_discount_code_underline.setBackgroundColor(ContextCompat.getColor(it, R.color.color_e6e6e6))
            }
        } else {
            background.alpha = 65
            activity?.let {
                et_discount_code_underline.setBackgroundColor(ContextCompat.getColor(it, R.color.color_f68f40))
            }

        }

    }

    private fun setDiscountCodeEnabled(isActive: Boolean) {
        et_discount_code.isEnabled = isActive
    }

    /**
     * Clearing before super disposes pending exchange calls, so their callbacks do not reach views
     * that are being torn down.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }


    /**
     * Contract the hosting activity implements to supply coupons and receive the user's choice.
     */
    interface CouponCallback {

        fun getCoupons(): List<CouponBean>?

        fun onCouponSelected(coupon: CouponBean)

        /**
         * A non-null result means a code has already been redeemed. This puts the code panel into
         * "cancel" mode in the watcher, the button and onResume, and suppresses the auto keyboard.
         */
        fun getCouponCode(): CouponCodeBean?

        fun onCodeApplied(coupon: CouponCodeBean)

        fun clearCoupon()

    }

}
