/*
 * Dialog fragment that lists a user's coupons passed in through its arguments, building one card
 * per coupon and wiring each card's use button to a listener picked by the coupon's applyType.
 * newInstance packs the flag and list into a Bundle. onCreateDialog inflates the layout into
 * mDialogView; onActivityCreated runs later, unpacks the arguments and calls renderCouponList,
 * which needs mDialogView to be set. The listeners for applyType 1 and 2 receive this dialog, and
 * the course listener can call back into navigateToCourse, which asks mDataManager for purchase
 * status before routing to a study page, a detail page or a scheme URL.
 */
package cn.sylatec.idxyer.openclass.biz.dialog

import android.annotation.SuppressLint
import account.UserManager
import app.application.R
import app.openclass.OpenClassRepository
import app.rx.RxHelper
import app.util.gone
import app.util.setBackgroundRes
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.UrlJumper
import app.util2.UrlMatcher
import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import errorcallback.DataCallback
import router.Router
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import java.util.Calendar

class CouponListDialog : DialogFragment() {

    /**
     * Assigned in onCreateDialog; the rendering methods read it, so they only work after the
     * dialog has been created.
     */
    private lateinit var mDialogView: View
    /**
     * When false, every card shows the watermark and hides its use button, whatever the coupon's
     * status.
     */
    private var showToUse = true
    private var couponList: List<UserCouponBean>? = null
    /**
     * Must be assigned by the caller before navigateToCourse runs, or Kotlin throws
     * UninitializedPropertyAccessException on the lateinit access.
     */
    lateinit var mDataManager: OpenClassRepository

    companion object {
        /**
         * The keys written here must match the ones read in onActivityCreated; arguments are kept
         * when the fragment is recreated.
         */
        fun newInstance(showToUse: Boolean, list: ArrayList<UserCouponBean>): CouponListDialog {
            val couponListDialog = CouponListDialog()
            val bundle = Bundle()
            bundle.putBoolean("showToUse", showToUse)
            bundle.putParcelableArrayList("couponList", list)
            couponListDialog.arguments = bundle
            return couponListDialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent, so the root's XML layout params are ignored and the size is
        // set on the window below.
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_coupon_list, null)
        val dialog = Dialog(mDialogView.context, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mDialogView)

        val window = dialog.window
        if (null != window) {
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            // The dialog width is the display width minus 32dp, which leaves a centred gap on both
            // sides.
            val display = activity?.windowManager?.defaultDisplay
            val point = Point()
            display?.getSize(point)
            lp.width = point.x - DensityUtils.dp2px(mDialogView.context, 32F)

            window.attributes = lp
            // The transparent drawable stops the window's theme background from painting behind
            // the inflated layout.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCanceledOnTouchOutside(true)
        }

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without arguments nothing is rendered, and the list and the confirm button stay unwired.
        val bundle = arguments
        if (bundle != null) {
            showToUse = bundle.getBoolean("showToUse")
            couponList = bundle.getParcelableArrayList("couponList")

            renderCouponList()
        }
    }

    private fun renderCouponList() {
        // A null list leaves the title, tips, cards and confirm listener all unset.
        couponList?.let { arr ->
            val couponText = "" + arr.size + ""
            // The coupon count is appended at 0.72 scale in the color_999999 grey.
            SpanBuilder.from("").append(couponText).setProportion(0.7222222F)
                    .setForegroundColor(ContextCompat.getColor(mDialogView.context, R.color.color_999999))
                    .into(mDialogView.findViewById(R.id.coupon_list_dialog_title_tv))

            // The tips line shows the current user's name in the color_7c5dc7 color, followed by a
            // hint about where coupons can be found.
            SpanBuilder.from("").append("").append(UserManager.getInstance().getUserName())
                    .setForegroundColor(ContextCompat.getColor(mDialogView.context, R.color.color_7c5dc7))
                    .append("\n您可以到「我的-我的优惠券」中查看并使用")
                    .into(mDialogView.findViewById(R.id.coupon_list_dialog_tips_tv))

            // Clearing first keeps a second render from duplicating cards.
            mDialogView.findViewById<LinearLayout>(R.id.coupon_list_ll).removeAllViews()
            for (i in 0 until arr.size) {
                val couponView = createCouponView(arr[i])
                mDialogView.findViewById<LinearLayout>(R.id.coupon_list_ll).addView(couponView)
            }

            // dismissAllowingStateLoss avoids an exception if the host's state has already been
            // saved.
            mDialogView.findViewById<TextView>(R.id.coupon_list_dialog_confirm_tv).setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun createCouponView(coupon: UserCouponBean): View {
        // Inflated without a parent; the margins go on the inner background layout as FrameLayout
        // params.
        val view = LayoutInflater.from(mDialogView.context).inflate(R.layout.item_mine_coupon, null, false)
        val flp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        flp.setMargins(DensityUtils.dp2px(view.context, 10.5f),
                0,
                DensityUtils.dp2px(view.context, 6.5f),
                DensityUtils.dp2px(view.context, 2.0f))
        view.findViewById<LinearLayout>(R.id.straint_coupon_bg).layoutParams = flp

        //优惠券金额
        var amountYuan: String
        // Whole-yuan amounts lose their decimals: "20.00" gives decimal "00", which parses to 0,
        // so "20" is shown, while "20.50" is kept as it is.
        val index = coupon.amountYuan.indexOf(".")
        amountYuan = if (-1 != index) {
            val decimal = coupon.amountYuan.substring(index + 1)
            if (Integer.parseInt(decimal) > 0) coupon.amountYuan else coupon.amountYuan.substring(0, index)
        } else {
            coupon.amountYuan
        }
        // Short amounts such as "100" use the larger style with a 10dp bottom margin; longer ones
        // such as "20.50" get a smaller 0.49 prefix instead.
        if (amountYuan.length <= 3) {
            SpanBuilder.from("").append("").setProportion(0.7F).append(amountYuan)
                    .setBold().into(view.findViewById(R.id.item_coupon_charge_tv))

            val valueLP = view.findViewById<LinearLayout>(R.id.item_coupon_charge_ll).layoutParams as LinearLayout.LayoutParams
            valueLP.setMargins(0, 0, 0, DensityUtils.dp2px(view.context, 10.0f))
            view.findViewById<LinearLayout>(R.id.item_coupon_charge_ll).layoutParams = valueLP
        } else {
            SpanBuilder.from("").append("").setProportion(0.49F).append(amountYuan)
                    .setBold().setProportion(0.7F).into(view.findViewById(R.id.item_coupon_charge_tv))
        }

        //金额限制，有门槛，无门槛
        if (coupon.amountLimit > 0) {
            // A positive amountLimit shows the threshold text built from amountLimitYuan; zero or
            // below clears the field.
            setTextOrEmpty(view.findViewById(R.id.item_coupon_amount_limit_tv), "" + coupon.amountLimitYuan + "")
        } else {
            setTextOrEmpty(view.findViewById(R.id.item_coupon_amount_limit_tv), "")
        }

        //优惠券类型名称
        val applyType: String? = when (coupon.applyType) {
            // Types 1, 2 and 3 get a label; type 1 uses the scope's category name, or a fixed
            // fallback when applyScope is null, and any other type shows nothing.
            2 -> {
                "指定课程可用"
            }
            1 -> {
                coupon.applyScope?.let {
                    it.categoryName + ""
                } ?: "指定分类可用" //默认
            }
            3 -> {
                "科研会员可用"
            }
            else -> {
                ""
            }
        }

        view.findViewById<TextView>(R.id.item_coupon_applyType_tv).text = applyType

        //优惠券名称
        view.findViewById<TextView>(R.id.item_coupon_name_tv).text = coupon.name

        // One Calendar in the device's default time zone is reused for both the start and end
        // timestamps.
        val calendar = Calendar.getInstance()
        // 起始时间结束时间
        var timeInfo: String? = ""

        //状态
        if (coupon.useStatus == 3) {
            //已过期
            view.findViewById<TextView>(R.id.item_coupon_to_use_tv).text = ""
            // Status 3 gets a grey, disabled button, and its card shows the full start–end range.
            view.findViewById<TextView>(R.id.item_coupon_to_use_tv).setTextColorRes(R.color.color_cccccc)
            view.findViewById<TextView>(R.id.item_coupon_to_use_tv).setBackgroundRes(R.drawable.bg_cccccc_stroke_fifity)
            view.findViewById<TextView>(R.id.item_coupon_to_use_tv).isEnabled = false

            // MONTH is zero-based, hence the +1; day and month are not zero-padded.
            calendar.timeInMillis = coupon.startTime
            timeInfo += ("${calendar.get(Calendar.YEAR)}.${calendar.get(Calendar.MONTH) + 1}" +
                    ".${calendar.get(Calendar.DAY_OF_MONTH)}")
            calendar.timeInMillis = coupon.endTime
            timeInfo += "-${calendar.get(Calendar.YEAR)}.${calendar.get(Calendar.MONTH) + 1}" +
                    ".${calendar.get(Calendar.DAY_OF_MONTH)}"
            timeInfo += ""
        } else {
            //未过期
            view.findViewById<TextView>(R.id.item_coupon_to_use_tv).text = ""
            view.findViewById<TextView>(R.id.item_coupon_to_use_tv).setTextColorRes(R.color.color_fc993d)
            view.findViewById<TextView>(R.id.item_coupon_to_use_tv).setBackgroundRes(R.drawable.bg_f68f40_stroke_fifity)
            view.findViewById<TextView>(R.id.item_coupon_to_use_tv).isEnabled = true

            // Any status other than 3 shows only the end date, with an orange, enabled button.
            calendar.timeInMillis = coupon.endTime
            timeInfo += ("${calendar.get(Calendar.YEAR)}.${calendar.get(Calendar.MONTH) + 1}" +
                    ".${calendar.get(Calendar.DAY_OF_MONTH)}")
            timeInfo += ""
        }

        //优惠券时间信息
        view.findViewById<TextView>(R.id.item_coupon_apply_time_tv).text = timeInfo

        // Statuses other than 0 and 3 hide the button and grey out both the amount and the name.
        if (coupon.useStatus != 0 && coupon.useStatus != 3) {
            //隐藏使用按钮
            gone(view.findViewById(R.id.item_coupon_to_use_tv))
            view.findViewById<TextView>(R.id.item_coupon_charge_tv).setTextColorRes(R.color.color_999999)
            //标题已被使用
            view.findViewById<TextView>(R.id.item_coupon_name_tv).setTextColorRes(R.color.color_999999)
        } else {

            visible(view.findViewById(R.id.item_coupon_to_use_tv))
            view.findViewById<TextView>(R.id.item_coupon_charge_tv).setTextColorRes(R.color.color_f68f40)
            view.findViewById<TextView>(R.id.item_coupon_name_tv).setTextColorRes(R.color.color_333333)
            // The click target depends on applyType; a value outside 0–3 leaves the visible button
            // without a listener.
            when (coupon.applyType) {
                2 -> {
                    view.findViewById<TextView>(R.id.item_coupon_to_use_tv)
                            .setOnClickListener(ScopeCourseClickListener(view, this@CouponListDialog, coupon))
                }
                1 -> {
                    view.findViewById<TextView>(R.id.item_coupon_to_use_tv)
                            .setOnClickListener(ScopeCategoryClickListener(view, this@CouponListDialog, coupon))
                }
                3 -> {
                    view.findViewById<TextView>(R.id.item_coupon_to_use_tv)
                            .setOnClickListener(MemberClickListener(view))
                }
                0 -> {
                    view.findViewById<TextView>(R.id.item_coupon_to_use_tv)
                            .setOnClickListener(ClassHomeClickListener(view))
                }
            }
        }

        // This runs last, so a false showToUse hides the button even after the status branch above
        // has made it visible.
        if (showToUse) {
            gone(view.findViewById(R.id.iv_water_mark))
        } else {
            visible(view.findViewById(R.id.iv_water_mark))
            //隐藏使用按钮
            gone(view.findViewById(R.id.item_coupon_to_use_tv))
        }

        return view
    }


    @SuppressLint("CheckResult")
    internal fun navigateToCourse(courseId: Int, courseType: Int) {
        // Only the success callback is handled; on failure the click leads nowhere.
        RxHelper.subscribe(mDataManager.getCoursePurchaseStatus(courseId, courseType),
                object : DataCallback<CoursePurchaseStatus>() {
                    override fun success(data: CoursePurchaseStatus) {
                        // A purchased course of type 2 opens the study page with autoplay on.
                        if (data.isPurchase && courseType == 2) {
                            Router.getInstance().build(context, "nativejump/videoStudy")
                                    .withParam("courseId", courseId)
                                    .withParam("autoPlay", true)
                                    .navigate()
                        } else {
                            // Otherwise types up to 2 open the detail page; for example, an
                            // unpurchased type-1 course goes here.
                            if (courseType <= 2) {
                                Router.getInstance().build(context, "nativejump/videoDetail")
                                        .withParam("id", courseId)
                                        .withParam("type", courseType)
                                        .navigate()
                            } else {
                                // Types above 2 open a scheme URL built from the id and type.
                                UrlJumper.openSchemeUrl(context, UrlMatcher.buildContentUrl(courseId, courseType))
                            }
                        }
                    }
                })
    }
}
