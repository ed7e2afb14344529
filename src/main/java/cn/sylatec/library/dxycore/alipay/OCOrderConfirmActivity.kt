/*
 * Runs the order-confirmation screen. It takes the prices and context given in the launching
 * Intent, works out the amount to pay, creates the order on the server and hands the returned
 * Alipay order string to `AlipayPaymentHelper`. `Builder.startForResult` packs the extras.
 * `onCreate` reads them with `readIntentExtras`, which also fires the charge-info,
 * teaching-material and coupon requests, and then `bindViews` lays out the price rows and wires
 * every click. The coupon dialog talks back through the `CouponCallback` methods. Each change
 * there updates the selected coupon or the discount code, recomputes `finalCharge` locally and
 * refetches server charge info, whose handler may replace that amount and set `vCoinAmount`. The
 * pay button leads through `submitOrder` to order creation and Alipay, and the caller gets a
 * result code plus extras.
 */
package cn.sylatec.library.dxycore.alipay

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import analytics.PageEvent
import app.core.R
import app.network4.ApiServiceManager
import app.urls.ServerUrls
import app.core.AppCore
import cn.sylatec.library.dxycore.alipay.exam.ExamGoodsListDialog
import cn.sylatec.library.dxycore.alipay.exam.SimpleWebActivity
import cn.sylatec.library.dxycore.model.BaseResp
import cn.sylatec.library.dxycore.model.CouponBean
import cn.sylatec.library.dxycore.model.CouponCodeBean
import cn.sylatec.library.dxycore.model.ExamGoodsInfo
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.library.dxycore.model.OrderChargeInfo
import cn.sylatec.library.dxycore.model.OrderingBean
import cn.sylatec.library.dxycore.network.service.OpenClassService
import cn.sylatec.library.dxycore.utils.DimenUtils
import cn.sylatec.library.dxycore.utils.MoneyTipBuilder
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import cn.sylatec.library.dxycore.utils.HttpUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import image.transform.HorizontalCutTransform
import image.ImageLoader
import java.math.BigDecimal
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_exam_order_confirm.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the `DiscountDialog.CouponCallback` that the coupon dialog drives, and as the
 * `PayCallback` that `AlipayPaymentHelper` reports to.
 */
class OCOrderConfirmActivity : AppCompatActivity(), DiscountDialog.CouponCallback, PayCallback {

    companion object Companion {

        /**
         * The result codes returned to the caller are: 20001 after a successful payment (with
         * order extras), 20002 when the user leaves from the failure or stock dialogs, and 20003
         * when a group order is rejected (with the server `code` extra).
         */
        private const val RESULT_CODE_PAY_SUC = 20001
        private const val RESULT_CODE_PAY_CANCEL = 20002
        private const val RESULT_CODE_PAY_STOCK_LACK = 20003

    }

    private object ThrowablePrinter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private object EmptyDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // no-op
        }
    }

    private object ThrowableReporter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Handles the server charge-info response. The study-coin rows are shown only when the order
     * and the user can both use coins and the order is not new-user free. In that case the handler
     * sets `vCoinAmount` and `finalCharge` from the server values. In every other case it clears
     * `vCoinAmount` and hides the rows. It holds the activity until the request ends.
     */
    private class ChargeInfoResponseHandler(
        private val activity: OCOrderConfirmActivity
    ) : Consumer<BaseResp<OrderChargeInfo>> {
        override fun accept(resp: BaseResp<OrderChargeInfo>) {
            if (resp.code == "success") {
                // 从服务端成功获取到可抵扣的免费资源信息
                resp.data?.let { chargeInfo ->
                    activity.findViewById<LinearLayout>(R.id.fl_study_currency_offset).setOnClickListener {
                        // The intro dialog is created once, so it keeps the `vCoinDeduction` from
                        // the first response that reached this branch.
                        if (activity.offsetIntroDialog == null) {
                            activity.offsetIntroDialog = OffsetIntroDialog.createInstance(chargeInfo.vCoinDeduction)
                        }
                        activity.offsetIntroDialog?.let { dialog ->
                            if (!dialog.isAdded) {
                                dialog.show(activity.supportFragmentManager, "OffsetIntroDialog")
                            }
                        }
                    }

                    if (chargeInfo.orderCanUseVCoinCent > 0
                        && chargeInfo.userCanUseVCoinCent > 0
                        && activity.orderType != OCOrderType.ORDER_NEW_USER_FREE
                    ) {
                        activity.findViewById<LinearLayout>(R.id.fl_study_currency_offset).visibility = View.VISIBLE
                        activity.findViewById<FrameLayout>(R.id.fl_use_study_currency).visibility =
                            View.VISIBLE

                        val df = DecimalFormat("##0.00")

                        // 可用学币抵扣的金额不能超过订单金额或用户可用的学币面值
                        activity.vCoinAmount = if (chargeInfo.userCanUseVCoinCent >= chargeInfo
                                .orderCanUseVCoinCent
                        ) {
                            // Takes the smaller of the two limits. For example, with
                            // `userCanUseVCoinCent` 500 and `orderCanUseVCoinCent` 300 the offset
                            // is 300; with 200 and 300 it is 200.
                            chargeInfo.orderCanUseVCoinCent
                        } else {
                            chargeInfo.userCanUseVCoinCent
                        }
                        // 用户选择使用学币抵扣时按应付金额支付，否则不抵扣、按订单金额支付
                        if (activity.useStudyCurrency) {
                            // Replaces the locally computed `finalCharge` with the server's
                            // `needPay`. The coupon callbacks call `computeFinalCharge` before
                            // `fetchOrderChargeInfo`, so when this branch runs, the server figure
                            // is the one last shown and sent. With the toggle off, `vCoinAmount`
                            // is 0 and `buildOrderingRequest` leaves it out.
                            activity.finalCharge = chargeInfo.needPay
                        } else {
                            activity.vCoinAmount = 0
                            activity.finalCharge = chargeInfo.orderAmount
                        }

                        // Formats the user's coin balance with two decimals, so 3 is shown as
                        // "3.00".
                        activity.findViewById<TextView>(R.id.tv_study_currency_offset).text =
                            activity.getString(R.string.text_learning_currency_offset, df.format(chargeInfo
                                .userCanUseVCoin.toFloat()))
                        activity.findViewById<TextView>(R.id.tv_order_final_charge).text =
                            activity.getString(R.string.text_price_yuan, activity.finalCharge)
                        activity.findViewById<TextView>(R.id.tv_order_pay).text =
                            activity.getString(R.string.text_confirm_order_price, activity.finalCharge)
                        // Returns early to skip the reset below, which runs for a non-success
                        // code, null data or a failed eligibility check.
                        return
                    }
                }
            }

            // 服务端未返回或返回的信息不可用时默认隐藏学币抵扣信息
            activity.vCoinAmount = 0
            // `finalCharge` is left as `computeFinalCharge` set it; only the coin amount and its
            // rows are cleared.
            activity.findViewById<LinearLayout>(R.id.fl_study_currency_offset).visibility = View.GONE
            activity.findViewById<FrameLayout>(R.id.fl_use_study_currency).visibility = View.GONE
        }
    }

    /**
     * A non-empty teaching-material list means the order needs a delivery address. The handler
     * shows the address section and sets `hasAddress`, which makes the pay button require an
     * address, makes `onResume` reload it, and adds `addresseeId` to the order. It then loads the
     * address. An empty list changes nothing, and a non-success code only shows the server
     * message.
     */
    private class ExamGoodsResponseHandler(private val activity: OCOrderConfirmActivity) :
        Consumer<BaseResp<List<ExamGoodsInfo>>> {
        override fun accept(resp: BaseResp<List<ExamGoodsInfo>>) {
            if (resp.code == "success") {
                resp.data?.let { data ->
                    if (data.isNotEmpty()) {
                        activity.findViewById<Group>(R.id.group_address_view_ids).visibility = View.VISIBLE
                        activity.hasAddress = true
                        activity.loadUserAddressInfo()

                        activity.findViewById<LinearLayout>(R.id.ll_teaching_material_info).visibility = View.VISIBLE
                        // The label names only the first item and adds the count when there are
                        // more; two items starting with "A" give "《A》等2本".
                        var materialName = "《${data[0].goodsName}》"
                        if (data.size > 1) {
                            materialName += "等${data.size}本"
                        }
                        activity.findViewById<TextView>(R.id.tv_teaching_material_name).text = materialName
                        activity.findViewById<LinearLayout>(R.id.ll_teaching_material_info).setOnClickListener {
                            // The list dialog is built once from the first non-empty response and
                            // reused on later taps.
                            if (activity.examGoodsListDialog == null) {
                                activity.examGoodsListDialog = ExamGoodsListDialog.newInstance(data as ArrayList<ExamGoodsInfo>)
                            }
                            activity.examGoodsListDialog?.let { dialog ->
                                if (!dialog.isAdded) {
                                    dialog.show(activity.supportFragmentManager, "teachingMaterialDialog")
                                }
                            }
                            PageEvent.newBuilder(
                                "app_e_openclass_view_given_teaching_material",
                                "app_p_openclass_order_firm"
                            ).track()
                        }
                    }
                }
            }else {
                Toast.makeText(activity, resp.message, Toast.LENGTH_SHORT).show()
            }
        }

    }

    private object EmptyDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // no-op
        }
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            PageEvent.newBuilder(
                "app_e_openclass_click_cancel",
                "app_p_openclass_order_firm"
            ).track()
        }
    }

    private object ThrowableLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private class FinishClickListener(private val activity: OCOrderConfirmActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (activity.extStock) {
                activity.setResult(20002)
            }
            activity.finish()
        }
    }

    /**
     * Assigned in `readIntentExtras` before any request is made. Every network method depends on
     * it.
     */
    private lateinit var openClassService: OpenClassService
    /**
     * Cached fragments: each is created on first use and reused, so their arguments stay fixed
     * after creation.
     */
    private var offsetIntroDialog: OffsetIntroDialog? = null
    private var examGoodsListDialog: ExamGoodsListDialog? = null
    private var discountDialog: DiscountDialog? = null
    private var couponCodeBean: CouponCodeBean? = null
    /**
     * Written only by `ChargeInfoResponseHandler`. It is sent in the order request only when
     * positive.
     */
    private var vCoinAmount: Int = 0
    private var categoryOneId: Int = 0
    /**
     * When set, the coupon row is disabled and `loadAvailableCoupons` returns early, so
     * `couponList` stays empty.
     */
    private var couponDisable: Boolean = false
    private var extStock: Boolean = false
    /**
     * Set true only when teaching material exists. It gates the address reload in `onResume`, the
     * empty-address check on pay and the `addresseeId` field in the order.
     */
    private var hasAddress: Boolean = false
    /**
     * Makes the add-address prompt appear at most once per activity instance, even though
     * `onResume` reloads the address many times.
     */
    private var addressTipShown: Boolean = false
    /**
     * 0 means no address has been loaded. The address row then opens the add page instead of the
     * edit page.
     */
    private var addressId: Int = 0
    private var goodsId: Int = 0
    /**
     * Activity window bounds, compared as milliseconds against the current time: the start is
     * inclusive and the deadline exclusive.
     */
    private var activityStartTime: Long = 0
    private var activityDeadline: Long = 0
    private var memberType: Int = 0

    /** 商品类型 */
    private var goodsType: Int = 0

    /** 是否会员 */
    private var isMember: Boolean = false
    /**
     * Only the value 1 enables the member price, and only together with `isMember`.
     */
    private var memberDiscountLevel: Int = 0
    /**
     * When above 0, the coupon with this id is preselected once the available-coupon list arrives.
     */
    private var couponId: Long = 0L

    private var groupRecordId: Int = 0
    private var isFromH5: Boolean = false
    private var groupNums: Int = 0
    private var title: String = ""
    private var listPic: String = ""
    /**
     * Prices arrive as decimal strings and are parsed with `toFloat`/`toFloatOrNull`. `Builder`
     * replaces null with "0".
     */
    private var charge = "0"
    private var discountCharge = "0"
    private var activityCharge = "0" //限时底价
    private var activityName = ""
    private var memberCharge = "0"
    /**
     * Kept as a string and parsed with `toInt` in `refreshCouponLabel`.
     */
    private var availableCouponTotal = "0"
    private var uniquekey = ""
    private var orderType = OCOrderType.ORDER_COURSE
    /**
     * Context fields copied from the Intent. They go into the click-pay analytics event, and
     * `sr`/`nm`/`pd`/`pt`/`dt` also go into the order request.
     */
    private var sr = ""
    private var productName = ""
    private var productDesc = ""
    private var productType = ""
    private var dataType = ""
    private var location: Int = 0
    private var path = ""
    private var keyword = ""
    private var pos = 0
    private var activityId = ""
    private var locationH5 = ""
    private var typeH5 = ""
    private var posH5 = ""
    private var tabH5 = ""
    private var rdna = ""
    /**
     * Prints up to two decimals and drops trailing zeros: 99.50 becomes "99.5" and 100.0 becomes
     * "100".
     */
    private val priceFormat = DecimalFormat("##.##")
    private var originalCharge = "0"
    /**
     * The amount due in yuan, as a string. It is shown on screen and converted to fen for the
     * order. `computeFinalCharge` keeps it at 0.01 or more, except for new-user-free orders, where
     * it is "0".
     */
    private var finalCharge = "0"
    /**
     * Selection is stored on the `CouponBean` objects themselves. `DiscountDialog` reads the same
     * list through `getCoupons`, and the callbacks below keep at most one coupon selected, never
     * alongside a discount code.
     */
    private var couponList = emptyList<CouponBean>()

    /** 勋章等级 */
    private var badgeLevel = -1
    /**
     * Starts on. Each tap on the coin row flips it and refetches charge info, and the handler
     * reads it to choose `needPay` or `orderAmount`.
     */
    private var useStudyCurrency = true
    /**
     * Empty until an address loads; while `hasAddress` is true, an empty value blocks payment.
     */
    private var addressDetail: String = ""
    private var groupJoinUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before `readIntentExtras`, because `computeFinalCharge` writes
        // into views from it.
        setContentView(R.layout.activity_exam_order_confirm)
        readIntentExtras()
        bindViews()
    }

    override fun onResume() {
        super.onResume()
        PageEvent.newBuilder("app_p_openclass_order_firm").sendPageEntry()
        // The address is reloaded on every resume so edits made in the web page appear when the
        // user returns. hasAddress is set once the order carries teaching material.
        if (hasAddress) {
            loadUserAddressInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_openclass_order_firm").sendPageExit()
    }

    private fun readIntentExtras() {
        intent?.let { intent ->
            goodsId = intent.getIntExtra("id", 0)
            // Every string extra is expected to be present, as `Builder.startForResult` always
            // provides; the fields they are assigned to are non-null.
            title = intent.getStringExtra("title")
            listPic = intent.getStringExtra("listPic")
            activityStartTime = intent.getLongExtra("activityStartTime", 0)
            activityDeadline = intent.getLongExtra("activityDeadline", 0)
            charge = intent.getStringExtra("charge")
            discountCharge = intent.getStringExtra("discountCharge")
            activityCharge = intent.getStringExtra("activityCharge")
            activityName = intent.getStringExtra("activityName")
            memberCharge = intent.getStringExtra("memberCharge")
            goodsType = intent.getIntExtra("type", 0)
            memberType = intent.getIntExtra("memberType", 0)
            uniquekey = intent.getStringExtra("uniquekey")
            // When the extra is absent, the value 1 is passed to `OCOrderType.valueOf`.
            orderType = OCOrderType.valueOf(intent.getIntExtra("orderType", 1))
            memberDiscountLevel = intent.getIntExtra("memberDiscountLevel", 0)
            isMember = intent.getBooleanExtra("isMember", false)
            couponId = intent.getLongExtra("couponId", 0L)
            groupRecordId = intent.getIntExtra("groupRecordId", 0)
            groupNums = intent.getIntExtra("groupNums", 0)
            categoryOneId = intent.getIntExtra("categoryOneId", 0)
            couponDisable = intent.getBooleanExtra("couponDisable", false)
            extStock = intent.getBooleanExtra("extStock", false)
            isFromH5 = intent.getBooleanExtra("isFromH5", false)
            groupJoinUrl = intent.getStringExtra("groupJoinUrl")

            sr = intent.getStringExtra("sr")
            productName = intent.getStringExtra("nm")
            productDesc = intent.getStringExtra("pd")
            productType = intent.getStringExtra("pt")
            dataType = intent.getStringExtra("dt")
            location = intent.getIntExtra("location", 0)
            path = intent.getStringExtra("path")
            keyword = intent.getStringExtra("keyword")
            pos = intent.getIntExtra("pos", 0)
            activityId = intent.getStringExtra("acid")
            locationH5 = intent.getStringExtra("location_h5")
            typeH5 = intent.getStringExtra("type_h5")
            posH5 = intent.getStringExtra("pos_h5")
            tabH5 = intent.getStringExtra("tab_h5")
            rdna = intent.getStringExtra("rdna")

            // Set before the requests below, which all go through it.
            openClassService = ApiServiceManager.getInstance().openClassService

            // `originalCharge` must be computed first, because `computeFinalCharge` falls back to
            // it. The three requests then run at the same time, and their responses reach the main
            // thread in any order.
            computeOriginalCharge()
            computeFinalCharge()
            fetchOrderChargeInfo()

            loadExamGoodsInfo()
            loadAvailableCoupons(goodsId, goodsType)
        }
    }

    /**
     * Relies on `originalCharge` and `finalCharge` already being computed by `readIntentExtras`.
     */
    private fun bindViews() {
        tv_course_name.text = title
        if (orderType == OCOrderType.ORDER_MEMBER) {
            ImageLoader.with(this)
                .load(R.drawable.icon_vip)
                .apply(RequestOptions().transform(RoundedCorners(DimenUtils.dp2px(this, 4f))))
                .into(iv_course_cover)
        } else {
            ImageLoader.with(this)
                .load(listPic)
                .placeholder(R.drawable.icon_default_avatar)
                .apply(RequestOptions().transform(HorizontalCutTransform(), RoundedCorners(DimenUtils.dp2px(this, 4f))))
                .into(iv_course_cover)
        }
        tv_course_charge.text = getString(R.string.text_price_yuan, originalCharge)
        tv_course_info_current_charge.text = getString(R.string.text_price_yuan, finalCharge)
        // The struck-through original price appears only when something actually lowered it.
        if (originalCharge.toFloat() > finalCharge.toFloat()) {
            MoneyTipBuilder.create("")
                .append(getString(R.string.text_price_yuan, originalCharge))
                .setStrikethrough()
                .into(tv_course_info_origin_charge)
            tv_course_info_origin_charge.visibility = View.VISIBLE
        }
        val actStartTime = activityStartTime
        val actDeadline = activityDeadline
        val now = System.currentTimeMillis()
        when {
            // Handles the case with no active activity price. The member-discount row is shown
            // only for level 1, a member, and a member price below the original: original "100"
            // and `memberCharge` "80" show "- ¥ 20".
            actStartTime > now || actDeadline <= now || activityCharge.isBlank() -> {
                if (memberDiscountLevel == 1) {
                    val discount = originalCharge.toFloat() - memberCharge.toFloat()
                    if (isMember && discount > 0) {
                        MoneyTipBuilder.create("- ")
                            .append("¥ ").append(priceFormat.format(discount)).setBold()
                            .into(tv_course_activity_discount)
                        setActivityRowVisible(true)
                        tv_course_activity_name.text = "会员优惠"
                    } else {
                        setActivityRowVisible(false)
                    }
                } else {
                    setActivityRowVisible(false)
                }
            }
            else -> {
                // Handles an active activity. The discount shown is original minus
                // `activityCharge`: "100" and "59.9" show "- ¥ 40.1".
                setActivityRowVisible(true)
                MoneyTipBuilder.create("- ").append("¥ ")
                    .append(priceFormat.format(originalCharge.toFloat() - activityCharge.toFloat())).setBold()
                    .into(tv_course_activity_discount)

                if (!activityName.isBlank()) {
                    tv_course_activity_name.text = activityName
                    tv_activity_label.text = activityName
                    tv_activity_label.visibility = View.VISIBLE
                }
            }
        }
        // Runs after the block above, so for group orders it replaces any activity or member row
        // with original minus `finalCharge`. Coupons are switched off for these orders.
        if (orderType == OCOrderType.ORDER_GROUP) {
            MoneyTipBuilder.create("- ").append("¥ ")
                .append(priceFormat.format(originalCharge.toFloat() - finalCharge.toFloat())).setBold()
                .into(tv_course_activity_discount)
            setActivityRowVisible(true)

            tv_course_activity_name.text = if (!activityName.isBlank()) activityName else "拼团优惠"

            tv_activity_label.text = "拼团"
            tv_activity_label.visibility = View.VISIBLE

            disableDiscount(getString(R.string.text_group_coupon_disable))
        } else if (orderType == OCOrderType.ORDER_NEW_USER_FREE) {
            // 新人免费0元领 样式同活动优惠
            tv_activity_label.visibility = View.GONE
            // For new-user-free orders, the discount row shows the whole original price and the
            // gift-coupon amount is loaded from the server.
            tv_new_user_free_label.visibility = View.VISIBLE
            ll_new_user_coupon_gift.visibility = View.VISIBLE
            loadNewUserCouponAmount()
            MoneyTipBuilder.create("- ").append("¥ ")
                .append(priceFormat.format(originalCharge.toFloat()))
                .into(tv_course_activity_discount)
            tv_course_activity_discount.setTextColor(ContextCompat.getColor(this, R.color.color_fc993d))
            tv_course_activity_name.text = "新人0元领"
            setActivityRowVisible(true)
        }
        // Runs last, so the coupon-disabled text replaces the group text when both apply.
        if (couponDisable) {
            disableDiscount(getString(R.string.text_coupon_disable))
        }
        ll_discount_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (discountDialog == null) {
                    discountDialog = DiscountDialog.newInstance(goodsId, goodsType, memberType)
                }
                discountDialog?.let {
                    if (!it.isAdded) {
                        it.show(supportFragmentManager, "DiscountDialog")
                    }
                }
                // The analytics status is 2 when a coupon is selected, 3 when a discount code is
                // applied, and 1 otherwise.
                PageEvent.newBuilder("app_e_click_use_coupon", "app_p_openclass_order_firm")
                    .setExt(mapOf("status" to when {
                        couponList.firstOrNull { it.selected } != null -> 2
                        couponCodeBean != null -> 3
                        else -> 1
                    }))
                    .send()
            }
        })
        iv_back_order_confirm.setOnClickListener {
            onBackPressed()
        }
        tv_order_pay.setOnClickListener {
            // The address check runs only for orders with teaching material. New-user-free orders
            // need an extra confirmation before `submitOrder`.
            if (hasAddress && addressDetail.isEmpty()) {
                Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (orderType == OCOrderType.ORDER_NEW_USER_FREE) {
                showNewUserFreeConfirm()
            } else {
                submitOrder()
            }
        }
        fl_use_study_currency.setOnClickListener {
            useStudyCurrency = !useStudyCurrency
            if (useStudyCurrency) {
                iv_use_study_currency.setImageResource(R.drawable.icon_check)
            } else {
                iv_use_study_currency.setImageResource(R.drawable.icon_uncheck)
            }
            // The toggle only flips a flag and the checkbox icon; the amount changes when the
            // charge-info response arrives.
            fetchOrderChargeInfo()
        }
        csl_address_info.setOnClickListener {
            // After the web page closes, `onResume` reloads the address, so edits show up.
            if (addressId != 0) {
                SimpleWebActivity.start(this, ServerUrls.getAddressEditUrl(addressId), "收货地址")
            } else {
                SimpleWebActivity.start(this, ServerUrls.getAddressUrl(), "收货地址")
            }
            PageEvent.newBuilder("app_e_openclass_add_address", "app_p_openclass_order_firm").send()
        }
        sv_exam_order_confirm.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The top shadow is visible whenever the content is scrolled away from the top.
                if (scrollY == 0) {
                    iv_top_shadow.visibility = View.GONE
                } else {
                    iv_top_shadow.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Disabling the row stops its click listener, so `DiscountDialog` cannot be opened.
     */
    private fun disableDiscount(disableText : String) {
        ll_discount_layout.isEnabled = false
        tv_enable_coupon_count.text = disableText
        tv_enable_coupon_count.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        iv_discount_code_icon.visibility = View.GONE
        tv_coupon_label.visibility = View.GONE
    }

    private fun computeOriginalCharge() {
        // Launches from H5 use `charge` as the base price; all others use `discountCharge`. An
        // unparsable value gives "0", and "199.00" becomes "199".
        if (isFromH5) {
            originalCharge = charge.toFloatOrNull()?.let { priceFormat.format(it) } ?: "0"
        } else {
            originalCharge = discountCharge.toFloatOrNull()?.let { priceFormat.format(it) } ?: "0"
        }
    }

    /**
     * Picks a base price, then applies a discount and a floor, and updates both price labels. The
     * base is `activityCharge` during the activity window (server time) or for group orders.
     * Otherwise it is the member price for level-1 members, or else `originalCharge`; an
     * unparsable price falls back to `originalCharge`. Next the selected coupon is subtracted,
     * then the discount code, then the result is floored at 0.01, and finally new-user-free orders
     * are forced to "0".
     */
    private fun computeFinalCharge() {
        val now = AppCore.getInstance().getServerTimeMillis()
        finalCharge = if ((activityStartTime <= now && activityDeadline > now) || orderType == OCOrderType.ORDER_GROUP) {
            // 活动期间
            activityCharge.toFloatOrNull()?.let { priceFormat.format(it) } ?: originalCharge
        } else if (isMember && memberDiscountLevel == 1) {
            memberCharge.toFloatOrNull()?.let { priceFormat.format(it) } ?: originalCharge
        } else {
            originalCharge
        }

        // Coupon and discount code are kept mutually exclusive by the callbacks, so normally only
        // one of these subtractions applies. Example: base "80" with a 10 yuan coupon gives "70".
        val couponBean = couponList.firstOrNull { it.selected }
        if (couponBean != null) {
            val discount = finalCharge.toFloat() - couponBean.amountYuan.toFloat()
            finalCharge = priceFormat.format(discount)
        }
        couponCodeBean?.let {
            // The code discount uses `BigDecimal`, so its scale is kept: "70" minus "5.50" gives
            // "64.50".
            val discount = BigDecimal(finalCharge).subtract(BigDecimal(it.discountYuan))
            finalCharge = discount.toString()
        }

        // A result of zero or less becomes "0.01": base "20" minus a 25 yuan code gives -5, which
        // becomes "0.01".
        if (finalCharge.toFloat() <= 0) {
            finalCharge = "0.01"
        }

        if(orderType == OCOrderType.ORDER_NEW_USER_FREE){
            finalCharge = "0"
        }

        tv_order_final_charge.text = getString(R.string.text_price_yuan, finalCharge)
        tv_order_pay.text = getString(R.string.text_confirm_order_price, finalCharge)
    }

    private fun setActivityRowVisible(visible: Boolean) {
        if (visible) {
            tv_course_activity_name.visibility = View.VISIBLE
            tv_course_activity_discount.visibility = View.VISIBLE
        } else {
            tv_course_activity_name.visibility = View.GONE
            tv_course_activity_discount.visibility = View.GONE
        }
    }

    /**
     * Skipped for group and coupon-disabled orders. Member orders always send `orderType` 2, and
     * other orders send their own value. An id or type of 0 or null is left out. A non-success
     * response still refreshes the label, but a network error is only printed.
     */
    private fun loadAvailableCoupons(goodsId: Int?, type: Int?) {
        if (orderType == OCOrderType.ORDER_GROUP || couponDisable) {
            return
        }
        val params = mutableMapOf<String, Any>()
        if (orderType == OCOrderType.ORDER_MEMBER) {
            params["orderType"] = 2
        } else {
            params["orderType"] = orderType.value()
        }
        if (goodsId != null && goodsId != 0) {
            params["courseId"] = goodsId
        }
        if (type != null && type != 0) {
            params["courseType"] = type
        }
        openClassService.getOrderAvailableCouponList(AlgorithmUtils.signOCRequestParam(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "success") {
                    it.data?.let {
                        availableCouponTotal = it.availableTotal
                        if (it.items?.isNotEmpty() == true) {
                            couponList = it.items!!
                            // Each coupon whose id matches `couponId` is marked selected and the
                            // local charge is recomputed.
                            if (couponId > 0L) {
                                it.items?.forEach {
                                    if (couponId == it.id?.toLong()) {
                                        it.selected = true
                                        computeFinalCharge()
                                    }
                                }
                            }
                        }
                        refreshCouponLabel()
                    }
                } else {
                    refreshCouponLabel()
                }
            }, { it.printStackTrace() })
    }

    /**
     * Skipped when `goodsType` is 0. Otherwise it sends the current coupon or code and whether
     * coins may be used, and `ChargeInfoResponseHandler` updates the coin rows and possibly
     * `finalCharge`.
     */
    private fun fetchOrderChargeInfo() {
        if (goodsType == 0) {
            return
        }
        val req = JSONObject().apply {
            try {
                put("goodsId", goodsId)
                put("goodsType", goodsType)
                // The body carries whichever discount is active: `couponCode` for a code,
                // `writeOffCode` for a selected coupon.
                couponCodeBean?.let { couponCodeBean ->
                    put("couponCode", couponCodeBean.couponCode)
                }
                couponList.firstOrNull { it.selected }?.let { couponBean ->
                    put("writeOffCode", couponBean.writeOffCode)
                }
                put("orderType", orderType.value())
                // 新人免费领，不用虚拟币
                put("useVCoin", orderType != OCOrderType.ORDER_NEW_USER_FREE)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // The body goes as JSON, with the signed empty map as the other argument; a network
        // failure only shows a toast.
        openClassService.getOrderChargeInfo(HttpUtils.createJSONRequestBody(req), AlgorithmUtils.signOCRequestParam(emptyMap()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChargeInfoResponseHandler(this),
                    Consumer<Throwable> {
                        Toast.makeText(this, getString(R.string.core_network_error), Toast.LENGTH_SHORT).show()
                    })
    }

    /**
     * Stores the badge level returned on success into `badgeLevel`, which `setResultAndFinish`
     * later sends back. A failure leaves it at -1.
     */
    private fun queryUnreceivedBadge() {
        openClassService.queryHasUnReceiveBadge(AlgorithmUtils.signOCRequestParam(emptyMap()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "success") {
                    it.data?.let {
                        badgeLevel = it.badgeLevel
                    }
                }
            }, { it.printStackTrace() })
    }

    /**
     * Starts the order first (group orders are validated before it), then sends the click-pay
     * analytics event. The order call is asynchronous, so the event goes out before the order
     * result arrives.
     */
    private fun trackPayClick() {
        when (orderType) {
            OCOrderType.ORDER_GROUP -> validateGroupJoin()
            else -> createOrder()
        }
        val map = mutableMapOf<String, Any>()
        map["classType"] = goodsType
        map["location"] = location
        map["uniquekey"] = uniquekey
        map["sr"] = sr
        map["nm"] = productName
        map["dt"] = dataType
        map["pd"] = productDesc
        map["pt"] = productType
        map["path"] = path
        map["keyword"] = keyword
        map["pos"] = pos
        map["acid"] = activityId

        map["location_h5"] = locationH5
        map["type_h5"] = typeH5
        map["pos_h5"] = posH5
        map["tab_h5"] = tabH5
        map["rdna"] = rdna

        PageEvent.newBuilder("app_e_click_pay", "app_p_openclass_order_firm")
            .setObjId("$goodsId")
            .setExt(map)
            .send()
    }

    /**
     * Branches on the ordering response. On success with data, paid orders hand
     * `alipayAppOrderString` to `AlipayPaymentHelper`, with this activity as callback.
     * New-user-free orders finish right away when `orderStatus` is 1. On failure, group orders get
     * a blocking dialog, the code marked as stock shortage gets its own dialog, and anything else
     * shows the server message. A network error shows the generic error toast.
     */
    private fun createOrder() {
        buildOrderingRequest()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ orderingResp ->
                if (orderingResp.code == "success") {
                    orderingResp.data?.let {
                        if (orderType != OCOrderType.ORDER_NEW_USER_FREE) {
                            // An empty Alipay order string is treated as a failed payment and
                            // opens the `onCancel` dialog.
                            if (TextUtils.isEmpty(it.alipayAppOrderString)) {
                                onCancel()
                                return@let
                            }
                            // 调用支付程序
                            AlipayPaymentHelper(this, it.alipayAppOrderString).run {
                                bind(this@OCOrderConfirmActivity, it.orderNo, orderType)
                                startPay()
                            }
                        } else {
                            // 新人免费领，直接返回订单结果
                            if (it.orderStatus == 1) {
                                // No payment step is needed here, so the success result is
                                // returned at once.
                                setResultAndFinish(it.orderNo, orderType)
                            } else {
                                Toast.makeText(this, getString(R.string.text_new_user_free_order_pay_on_error), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } else if (orderType == OCOrderType.ORDER_GROUP && !isFinishing) {
                    if (!isFinishing) {
                        // The dialog is not cancelable, and its only button returns
                        // `RESULT_CODE_PAY_STOCK_LACK` with the server code.
                        AlertDialog.Builder(this)
                            .setMessage(orderingResp.message)
                            .setCancelable(false)
                            .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                                val intent = Intent().apply {
                                    putExtra("code", orderingResp.code)
                                }
                                setResult(RESULT_CODE_PAY_STOCK_LACK, intent)
                                finish()
                            })
                            .show()
                    }
                } else if (orderingResp.code == "TD0200000020") {//限时活动库存不足
                    // The code in this condition is the one its inline comment marks as
                    // limited-time stock shortage.
                    showStockFailedDialog()
                } else {
                    Toast.makeText(this, orderingResp.message, Toast.LENGTH_SHORT).show()
                }
            }, {
                Toast.makeText(this, getString(R.string.core_network_error), Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Builds the JSON order request; the returned Observable is not subscribed, so `createOrder`
     * picks the schedulers. The price is `finalCharge` converted to fen. `addresseeId`,
     * `couponCode`/`writeOffCode`, `groupRecordId` and `vCoinAmount` are added only when their
     * conditions hold.
     */
    private fun buildOrderingRequest(): Observable<BaseResp<OrderingBean>> {
        val req = JSONObject().apply {
            try {
                put("type", goodsType)
                put("id", goodsId)
                put("orderType", orderType.value())
                // "64.50" yuan is sent as 6450.
                put("orderPrice", toFenAmount(finalCharge))
                put("uniquekey", uniquekey)
                put("terminalType", "2")
                put("payWay", 1)
                // Sends the `addressId` loaded by `loadUserAddressInfo`.
                if (hasAddress) {
                    put("addresseeId", addressId)
                }
                couponCodeBean?.let { couponCodeBean ->
                    put("couponCode", couponCodeBean.couponCode)
                }
                couponList.firstOrNull { it.selected }?.let { couponBean ->
                    put("writeOffCode", couponBean.writeOffCode)
                }
                // Only a group order with a nonzero record id sends `groupRecordId`.
                if (orderType == OCOrderType.ORDER_GROUP && groupRecordId != 0) {
                    put("groupRecordId", groupRecordId)
                }
                // vCoinAmount is sent only when positive; the charge-info handler sets it while
                // the study-coin offset is in use.
                if (vCoinAmount > 0) {
                    put("vCoinAmount", vCoinAmount)
                }
                put("sr", sr)
                put("nm", productName)
                put("pd", productDesc)
                put("pt", productType)
                put("dt", dataType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return openClassService.getOrderingInfo(HttpUtils.createJSONRequestBody(req), AlgorithmUtils.signOCRequestParam(emptyMap()))
    }

    private fun validateGroupJoin() {
        // A nonzero `groupRecordId` must pass server validation before any order is created. A
        // rejected validation shows the server message, a network error is only printed, and in
        // both cases no order is made. A zero id skips validation.
        if (groupRecordId != 0) {
            val params = mutableMapOf<String, Any>()
            params["courseId"] = goodsId
            params["courseType"] = goodsType
            params["groupRecordId"] = groupRecordId

            openClassService.joinGroupValidate(AlgorithmUtils.signOCRequestParam(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == "success") {
                        createOrder()
                    } else {
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    }
                }, { it.printStackTrace() })
        } else {
            createOrder()
        }
    }

    /**
     * Called on the main thread by the `AlipayPaymentHelper` handler when the payment status
     * matches its success value.
     */
    override fun onPayOrder(orderNo: String?, orderType: OCOrderType) {
        setResultAndFinish(orderNo, orderType)
    }

    /**
     * Returns `RESULT_CODE_PAY_SUC` with the order number, the numeric order type and the context
     * the caller needs, then closes the screen.
     */
    private fun setResultAndFinish(orderNo: String?, type: OCOrderType) {
        val intent = Intent().apply {
            putExtra("orderNo", orderNo)
            putExtra("orderType", type.value())
            // Still -1 when the badge query has not answered or has failed by the time the order
            // finishes.
            putExtra("badgeLevel", badgeLevel)
            putExtra("categoryOneId", categoryOneId)
            putExtra("groupJoinUrl", groupJoinUrl)
        }
        setResult(RESULT_CODE_PAY_SUC, intent)
        finish()
    }

    /**
     * Called by the payment helper for any non-success status, and by `createOrder` for an empty
     * order string. It does nothing while the activity is finishing. Both dialogs are
     * non-cancelable, so the user must choose a button.
     */
    override fun onCancel() {
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
                .setCancelable(false)
            if (couponList.firstOrNull { it.selected } != null) {
                builder.setMessage(R.string.coupon_order_pay_failed_tips)
                    .setNegativeButton(R.string.dialog_text_i_konw, DialogInterface.OnClickListener { dialog, _ ->
                        finish()
                    }).setPositiveButton(R.string.dialog_text_check_order, DialogInterface.OnClickListener { dialog, _ ->
                        setResult(RESULT_CODE_PAY_CANCEL)
                        finish()
                    })
            } else {
                // With no coupon selected, there is only one button, and it finishes without a
                // result code.
                builder.setMessage(R.string.order_pay_failed_tips)
                    .setPositiveButton(R.string.dialog_text_i_konw, DialogInterface.OnClickListener { _, _ ->
                        finish()
                    })
            }
            builder.show()
        }
    }

    /**
     * Its only button returns `RESULT_CODE_PAY_CANCEL` before finishing.
     */
    private fun showStockFailedDialog() {
        if (!isFinishing) {
            AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.text_in_activity_tips)
                .setMessage(R.string.stock_order_pay_failed_tips)
                .setPositiveButton(R.string.dialog_text_i_konw, DialogInterface.OnClickListener { dialog, _ ->
                    setResult(RESULT_CODE_PAY_CANCEL)
                    finish()
                })
                .show()
        }
    }

    private fun submitOrder() {
        // The badge query is started before the order, so its level can arrive before payment
        // returns.
        queryUnreceivedBadge()
        trackPayClick()
    }

    /**
     * Calls `submitOrder` only after the user confirms; the negative button just closes the
     * dialog.
     */
    private fun showNewUserFreeConfirm() {
        if (!isFinishing) {
            AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.text_new_free_order_confirm_dialog)
                .setPositiveButton(R.string.text_confirm_to_receive, DialogInterface.OnClickListener { _, _ ->
                    submitOrder()
                }).setNegativeButton(R.string.text_think_again, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
                .show()
        }
    }

    /**
     * Sets the coupon row text in priority order: an applied discount code, then a selected
     * coupon, then the count of available coupons. Both discount cases show "- ¥ amount" in bold
     * with a label and return early.
     */
    private fun refreshCouponLabel() {
        val discountCodeBean = couponCodeBean
        if (discountCodeBean == null) {
            val couponBean = couponList.firstOrNull { it.selected }
            if (couponBean != null) {
                MoneyTipBuilder.create("- ").append("¥ ")
                        .append(couponBean.amountYuan)
                        .into(tv_enable_coupon_count)
                tv_enable_coupon_count.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_enable_coupon_count.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
                tv_coupon_label.text = getString(R.string.text_coupon_label)
                tv_coupon_label.visibility = View.VISIBLE
                return
            }
        } else {
            MoneyTipBuilder.create("- ").append("¥ ")
                    .append(discountCodeBean.discountYuan)
                    .into(tv_enable_coupon_count)
            tv_enable_coupon_count.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv_enable_coupon_count.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
            tv_coupon_label.text = getString(R.string.text_discount_code_label)
            tv_coupon_label.visibility = View.VISIBLE
            return
        }
        // 有优惠券，但是未被选中的 已拥有的优惠券数量
        if (availableCouponTotal.toInt() > 0) {
            // Reached only when neither a code nor a coupon is active. A total of "3" shows
            // "3张优惠券可用".
            tv_enable_coupon_count.text = availableCouponTotal + "张优惠券可用"
            tv_enable_coupon_count.setTextColor(ContextCompat.getColor(this, R.color.color_f89d4a))
            tv_coupon_label.visibility = View.GONE
        } else {
            tv_enable_coupon_count.text = "暂无优惠券可用"
            tv_enable_coupon_count.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
            tv_coupon_label.visibility = View.GONE
        }
    }

    /**
     * Returns the live list, so `DiscountDialog` sees and shows the current `selected` flags.
     */
    override fun getCoupons(): List<CouponBean> {
        return couponList
    }

    override fun onCouponSelected(couponBean: CouponBean) {
        couponList.forEach {
            // Selection is matched by `writeOffCode`, so the dialog's copy does not have to be the
            // same object. Every coupon sharing that code becomes selected.
            it.selected = it.writeOffCode == couponBean.writeOffCode
        }
        // Clearing the code keeps coupon and code mutually exclusive. The local recompute runs
        // before the refetch, so the server's `needPay` can replace it when it arrives.
        couponCodeBean = null
        computeFinalCharge()
        refreshCouponLabel()
        fetchOrderChargeInfo()
        PageEvent.newBuilder("app_e_click_choose_coupon", "app_p_openclass_order_firm").send()
    }

    override fun clearCoupon() {
        // The type is read before clearing, so the event reports what was removed: "coupon",
        // "code", or an empty string.
        PageEvent.newBuilder("app_e_click_no_discount", "app_p_openclass_order_firm")
            .setExt(mapOf("type" to when {
                couponList.firstOrNull { it.selected } != null -> "coupon"
                couponCodeBean != null -> "code"
                else -> ""
            })).send()
        couponList.forEach { it.selected = false }
        couponCodeBean = null
        computeFinalCharge()
        refreshCouponLabel()
        fetchOrderChargeInfo()
    }

    /**
     * On success with a non-empty address, it fills the address rows and stores `addressId` and
     * `addressDetail`. For a missing or empty address, or a non-success code (after a toast), it
     * shows the add-address prompt once. A network error only shows a toast.
     */
    private fun loadUserAddressInfo() {
        openClassService.getUserAddress(AlgorithmUtils.signOCRequestParam(emptyMap()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "success") {
                    val addressBean = it.data
                    if (addressBean != null && addressBean.address.isNotEmpty()) {
                        add_address_view_ids.visibility = View.GONE
                        show_user_address_info_ids.visibility = View.VISIBLE
                        iv_edit_address.setImageResource(R.drawable.icon_arrow_list)
                        v_address_divider.setBackgroundResource(R.color.color_ebebeb)

                        addressId = addressBean.addresseeId
                        tv_user_name.text = addressBean.recipient
                        tv_user_phone_number.text = addressBean.mobile
                        // The stored detail is `district` followed by `address`, with no
                        // separator; pay is allowed once it is non-empty.
                        addressDetail = addressBean.district + addressBean.address
                        tv_address_detail.text = addressDetail
                        return@subscribe
                    }
                } else {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
                if (!addressTipShown) {
                    showAddAddressTips()
                }
            }, {
                Toast.makeText(this, getString(R.string.core_network_error), Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Called only for new-user-free orders; on success it puts the gift amount into the coupon
     * name, "10" giving "10元新人优惠券".
     */
    private fun loadNewUserCouponAmount() {
        openClassService.getNewUserCouponAmount(AlgorithmUtils.signOCRequestParam(emptyMap()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == "success") {
                        it.data?.let {
                            if (it.newGiftAmountYuan!=null&& it.newGiftAmountYuan?.isNotEmpty() == true) {
                                tv_new_user_coupon_name.text = it.newGiftAmountYuan + "元新人优惠券"
                            }
                        }
                    }
                })
    }

    private fun loadExamGoodsInfo() {
        // Zero ids are sent as they are.
        val params = mapOf("courseId" to goodsId, "courseType" to goodsType)
        openClassService.getExamGoodsInfo(AlgorithmUtils.signOCRequestParam(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ExamGoodsResponseHandler(this),
                        Consumer<Throwable> {
                            Toast.makeText(this, getString(R.string.core_network_error), Toast.LENGTH_SHORT).show()
                        })
    }

    /**
     * Lets `DiscountDialog` show the code currently applied, or null.
     */
    override fun getCouponCode(): CouponCodeBean? = couponCodeBean

    override fun onCodeApplied(couponBean: CouponCodeBean) {
        couponList.forEach {
            // Applying a code unselects every coupon, keeping the two mutually exclusive.
            it.selected = false
        }
        couponCodeBean = couponBean
        computeFinalCharge()
        refreshCouponLabel()
        fetchOrderChargeInfo()
    }

    private fun toFenAmount(strAmount: String): Int {
        // Multiplies by 100 and drops any remaining fraction: "64.5" gives 6450 and "0.015" gives
        // 1. A non-numeric string throws.
        return BigDecimal(strAmount).multiply(BigDecimal(100)).toInt()
    }

    private fun showAddAddressTips() {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(R.string.text_add_address_tips)
            .setPositiveButton(R.string.text_add_address, DialogInterface.OnClickListener { dialog, which ->
                SimpleWebActivity.start(this, ServerUrls.getAddressUrl(), "收货地址")
                PageEvent.newBuilder("app_e_openclass_click_fill_in", "app_p_openclass_order_firm").send()
            }).setNegativeButton(R.string.text_cancel, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
                .show()
        // The prompt is marked as shown whichever button is pressed. After adding an address on
        // the web page, `onResume` reloads it.
        addressTipShown = true
    }

    override fun onBackPressed() {
        val now = AppCore.getInstance().getServerTimeMillis()
        // Group orders always ask before leaving. Other orders leave at once when they are
        // new-user free, already finishing, or outside the activity window by server time. Inside
        // the window they ask first.
        if ((orderType == OCOrderType.ORDER_NEW_USER_FREE ||isFinishing ||
                        activityStartTime > now || activityDeadline <= now)&&orderType != OCOrderType.ORDER_GROUP) {
            super.onBackPressed()
        } else {
            // The positive button ("think again") keeps the user on the page, and the negative one
            // finishes without a result.
            AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.text_in_activity_tips)
                    .setMessage(R.string.message_finish_order_confirm_page)
                    .setPositiveButton(R.string.text_think_again, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }).setNegativeButton(R.string.text_give_up, DialogInterface.OnClickListener { dialog, which ->
                        finish()
                    }).show()
        }
    }

    /**
     * 跳转构建器
     */
    class Builder {

        /**
         * Each field here matches one extra that `readIntentExtras` reads back, under the key used
         * in `startForResult`. Every nullable setter replaces null with a default, so no string
         * extra is ever null.
         */
        private var pos: Int = 0
        private var goodsId: Int = 0
        private var title: String = ""
        private var listPic: String = ""
        private var charge = "0"
        private var discountCharge = "0"
        private var activityCharge = "0"
        private var activityName = ""   //当前活动名字
        private var memberCharge = "0"
        private var activityStartTime: Long = 0
        private var activityDeadline: Long = 0
        private var type: Int = 0
        private var orderType = OCOrderType.ORDER_COURSE
        private var uniquekey = ""
        private var memberType: Int = 0
        private var memberDiscountLevel: Int = 0
        private var isMember: Boolean = false
        private var couponId: Long = 0L
        private var groupRecordId: Int = 0
        private var groupNums: Int = 0
        private var isFromH5: Boolean = false
        private var categoryOneId: Int = 0
        private var couponDisable: Boolean = false
        private var extStock: Boolean = false
        private var groupJoinUrl = ""

        private var sr = ""
        private var nm = ""
        private var pd = ""
        private var pt = ""
        private var dt = ""
        private var location: Int = 0
        private var path = ""
        private var keyword = ""
        private var acid = ""
        private var locationH5 = ""
        private var typeH5 = ""
        private var posH5 = ""
        private var tabH5 = ""
        private var rdna = ""

        fun setGoodsId(goodsId: Int?): Builder {
            this.goodsId = goodsId ?: 0
            return this
        }

        fun setTitle(courseName: String?): Builder {
            this.title = courseName ?: ""
            return this
        }

        fun setListPic(listPic: String?): Builder {
            this.listPic = listPic ?: ""
            return this
        }

        /**
         * Used as the base price only when `setFromH5(true)`; otherwise `setDiscountCharge`
         * supplies it.
         */
        fun setCharge(charge: String?): Builder {
            this.charge = charge ?: "0"
            return this
        }

        fun setDiscountCharge(discountCharge: String?): Builder {
            this.discountCharge = discountCharge ?: "0"
            return this
        }

        fun setActivityCharge(activityCharge: String?): Builder {
            this.activityCharge = activityCharge ?: "0"
            return this
        }

        fun setActivityName(activityName: String?): Builder {
            this.activityName = activityName ?: ""
            return this
        }

        /**
         * In milliseconds; the window runs from the start (inclusive) to the deadline (exclusive)
         * against the current time.
         */
        fun setActivityStartTime(activityStartTime: Long?): Builder {
            this.activityStartTime = activityStartTime ?: 0L
            return this
        }

        fun setActivityDeadline(activityDeadline: Long?): Builder {
            this.activityDeadline = activityDeadline ?: 0L
            return this
        }

        fun setMemberCharge(memberCharge: String?): Builder {
            this.memberCharge = memberCharge ?: "0"
            return this
        }

        /**
         * Becomes the activity's `goodsType`. A value of 0 makes it skip charge-info fetching and
         * leaves the course type out of the coupon query.
         */
        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun setMemberDiscountLevel(memberDiscountLevel: Int?): Builder {
            this.memberDiscountLevel = memberDiscountLevel ?: 0
            return this
        }

        fun setMember(member: Boolean?): Builder {
            this.isMember = member ?: false
            return this
        }

        /**
         * Decides how the whole screen is laid out, priced and validated, and is passed on as the
         * numeric `value()`.
         */
        fun setOrderType(orderType: OCOrderType): Builder {
            this.orderType = orderType
            return this
        }

        fun setUniquekey(uniquekey: String?): Builder {
            this.uniquekey = uniquekey ?: ""
            return this
        }

        fun setGroupRecordId(groupRecordId: Int?): Builder {
            this.groupRecordId = groupRecordId ?: 0
            return this
        }

        fun setGroupNums(groupNums: Int?): Builder {
            this.groupNums = groupNums ?: 0
            return this
        }

        /**
         * 是否来自 H5 页面
         */
        fun setFromH5(fromH5: Boolean): Builder {
            this.isFromH5 = fromH5
            return this
        }

        fun setCategoryOneId(categoryOneId: Int): Builder {
            this.categoryOneId = categoryOneId
            return this
        }

        /**
         * `setCouponDisable(true)` disables the coupon row and skips loading coupons.
         */
        fun setCouponDisable(couponDisable: Boolean): Builder {
            this.couponDisable = couponDisable
            return this
        }

        fun setExtStock(extStock: Boolean): Builder {
            this.extStock = extStock
            return this
        }

        fun setGroupJoinUrl(groupJoinUrl : String?): Builder {
            this.groupJoinUrl = groupJoinUrl ?: ""
            return this
        }

        /*************************************数据埋点相关*******************************************/
        fun setSr(sr: String?): Builder {
            // The analytics fields below pass through as strings. Some go into the click-pay event
            // and the order request under short keys.
            this.sr = sr ?: ""
            return this
        }

        fun setNm(nm: String?): Builder {
            this.nm = nm ?: ""
            return this
        }

        fun setPd(pd: String?): Builder {
            this.pd = pd ?: ""
            return this
        }

        fun setPt(pt: String?): Builder {
            this.pt = pt ?: ""
            return this
        }

        fun setDt(dt: String?): Builder {
            this.dt = dt ?: ""
            return this
        }

        fun setLocation(location: Int?): Builder {
            this.location = location ?: 0
            return this
        }

        fun setPath(path: String?): Builder {
            this.path = path ?: ""
            return this
        }

        fun setKeyword(keyword: String?): Builder {
            this.keyword = keyword ?: ""
            return this
        }

        fun setPos(pos: Int?): Builder {
            this.pos = pos ?: 0
            return this
        }

        fun setAcid(acid: String?): Builder {
            this.acid = acid ?: ""
            return this
        }

        fun setLocationH5(locationH5 : String?): Builder {
            this.locationH5 = locationH5 ?: ""
            return this
        }

        fun setTypeH5(typeH5 : String?): Builder {
            this.typeH5 = typeH5 ?: ""
            return this
        }

        fun setPosH5(posH5 : String?): Builder {
            this.posH5 = posH5 ?: ""
            return this
        }

        fun setTabH5(tabH5 : String?): Builder {
            this.tabH5 = tabH5 ?: ""
            return this
        }

        fun setRdna(rdna : String?): Builder {
            this.rdna = rdna ?: ""
            return this
        }
        /*****************************************************************************/

        fun startForResult(activity: Activity, requestCode: Int) {
            // Puts every field into the Intent, so `readIntentExtras` finds each key. The keys
            // `nm`, `pd`, `pt` and `dt` are read back into `productName`, `productDesc`,
            // `productType` and `dataType`.
            val intent = Intent(activity, OCOrderConfirmActivity::class.java)
            val bundle = Bundle().apply {
                putInt("id", goodsId)
                putString("title", title)
                putString("listPic", listPic)
                putString("charge", charge)
                putString("discountCharge", discountCharge)
                putString("activityCharge", activityCharge)
                putString("activityName", activityName)
                putLong("activityStartTime", activityStartTime)
                putLong("activityDeadline", activityDeadline)
                putString("memberCharge", memberCharge)
                putInt("type", type)
                // Sent as the numeric value and turned back into the enum by
                // `OCOrderType.valueOf`.
                putInt("orderType", orderType.value())
                putInt("memberType", memberType)
                putString("uniquekey", uniquekey)
                putInt("memberDiscountLevel", memberDiscountLevel)
                putBoolean("isMember", isMember)
                putLong("couponId", couponId)
                putInt("groupRecordId", groupRecordId)
                putInt("groupNums", groupNums)
                putBoolean("isFromH5", isFromH5)
                putInt("categoryOneId", categoryOneId)
                putBoolean("couponDisable", couponDisable)
                putBoolean("extStock", extStock)

                putString("groupJoinUrl", groupJoinUrl)

                putString("sr", sr)
                putString("nm", nm)
                putString("pd", pd)
                putString("pt", pt)
                putString("dt", dt)
                putInt("location", location)
                putString("path", path)
                putString("keyword", keyword)
                putInt("pos", pos)
                putString("acid", acid)

                putString("location_h5", locationH5)
                putString("type_h5", typeH5)
                putString("pos_h5", posH5)
                putString("tab_h5", tabH5)
                putString("rdna", rdna)
            }
            intent.putExtras(bundle)
            // The caller receives one of the screen's result codes in `onActivityResult` under
            // this `requestCode`.
            activity.startActivityForResult(intent, requestCode)
        }

    }
}
