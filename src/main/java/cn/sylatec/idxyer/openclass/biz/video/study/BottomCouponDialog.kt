/*
 * Shows a bottom sheet holding up to two coupons, passed in through the arguments bundle under
 * "couponList". newInstance stores the list, and onViewCreated reads it back. onViewCreated fills
 * the first card and reveals it only when the first entry has a coupon. The second card is filled
 * only inside that branch, and only when a second entry with a coupon exists. onStart stretches
 * the window to full width at the bottom. The close icon and the unlock button both just dismiss.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.FrameLayout
import android.widget.TextView
import app.util.setTextOrEmpty
import app.util.visible
import res.R
import app.util2.DensityUtils
import app.util2.SpanBuilder
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.idxyer.openclass.data.model.NewUserFreeCouponReceive
import java.util.Calendar

/**
 * 底部弹窗，展示一张或两张优惠券
 * @Package cn.sylatec.idxyer.openclass.biz.video.study
 */
class BottomCouponDialog : BaseDialogFragment() {

    /**
     * Starts empty and is replaced from the arguments in onViewCreated; with no arguments it stays
     * empty and neither card is shown.
     */
    private var coupons: ArrayList<NewUserFreeCouponReceive> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title style keeps the sheet to the inflated layout only.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogUpAndDown)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_bottom_coupon, container)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, when the dialog window exists; the decor padding is cleared so
        // MATCH_PARENT really spans the screen edge to edge.
        dialog.window?.run {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            decorView.setPadding(0, 0, 0, 0)
            attributes = params
        }
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            coupons = it.getParcelableArrayList<NewUserFreeCouponReceive>("couponList")
        }
        // Both cards depend on this check: a missing list, an empty list, or a null first coupon
        // leaves the sheet with just the close button.
        if (coupons.isNotEmpty()
                && coupons[0].coupon != null
        ) {
            // 第一张象券
            val calendar = Calendar.getInstance()
            // Builds one three-part text: "¥ " at 20dp and the amount plus a line break at 28dp,
            // both orange, then the grey scope label from describeApplyType at 12dp.
            coupons[0].coupon!!.let { coupon ->
                SpanBuilder.of("")
                        .append("¥ ").size(DensityUtils.dpToPx(context, 20f)).color(ContextCompat.getColor(context!!, R.color.color_f68f40))
                        .append("${coupon.amountYuan}\n").size(DensityUtils.dpToPx(context, 28f)).color(ContextCompat.getColor(context!!, R.color.color_f68f40))
                        .append(describeApplyType(coupon)).size(DensityUtils.dpToPx(context, 12f)).color(ContextCompat.getColor(context!!, R.color.color_999999))
                        .into(requireView().findViewById(R.id.tv_coupon_amount))
                val couponName = requireView().findViewById<TextView>(R.id.tv_coupon_name)
                couponName.setTextOrEmpty(coupon.name)
                // Calendar.MONTH is zero-based, hence the +1 below; parts are not zero-padded, so
                // the fifth of March reads as year.3.5.
                calendar.timeInMillis = coupon.endTime
                // 有效期
                val strDeadline = "${calendar.get(Calendar.YEAR)}.${calendar.get(Calendar.MONTH) + 1}.${calendar.get(Calendar.DAY_OF_MONTH)}"
                requireView().findViewById<TextView>(R.id.tv_coupon_validity).setTextOrEmpty(strDeadline + " 前可用")
            }
            // The card is revealed only after its texts are set.
            requireView().findViewById<FrameLayout>(R.id.fl_coupon_one).visible()

            // 第二张象券
            if (coupons.size >= 2 && coupons[1].coupon != null) {
                // 第二张象券
                coupons[1].coupon!!.let { coupon ->
                    SpanBuilder.of("")
                            .append("¥ ").size(DensityUtils.dpToPx(context, 20f)).color(ContextCompat.getColor(context!!, R.color.color_333333))
                            .append("${coupon.amountYuan}\n").size(DensityUtils.dpToPx(context, 30f)).color(ContextCompat.getColor(context!!, R.color.color_333333))
                            .append(describeApplyType(coupon)).size(DensityUtils.dpToPx(context, 12f)).color(ContextCompat.getColor(context!!, R.color.color_999999))
                            .into(requireView().findViewById(R.id.tv_unlock_coupon_amount))
                    requireView().findViewById<TextView>(R.id.tv_unlock_coupon_name).setTextOrEmpty(coupon.name)
                    requireView().findViewById<TextView>(R.id.tv_unlock_coupon_validity).setTextOrEmpty("当前课程学习进度超过30分钟可用")
                }
                // Reached only when the first coupon was also shown, so a lone coupon at index 1
                // is never displayed.
                requireView().findViewById<FrameLayout>(R.id.fl_coupon_two).visible()
                // The non-null check on coupons[1].coupon a few lines up covers this second !!.
                requireView().findViewById<TextView>(R.id.tv_to_unlock_coupon).setTextOrEmpty("解锁 ${coupons[1].coupon!!.amountYuan}元券")
                // Tapping "unlock" only closes the sheet; no other action is bound here.
                requireView().findViewById<TextView>(R.id.tv_to_unlock_coupon).setOnClickListener {
                    dismiss()
                }
            }
        }
        // Bound outside the coupon checks, so the sheet can always be closed.
        requireView().findViewById<ImageView>(R.id.iv_top_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Maps applyType to a label: for example 1 with an applyScope gives "<categoryName>可用", 1
     * without one gives the generic category text, and any unlisted code gives an empty string.
     */
    private fun describeApplyType(coupon: NewUserFreeCouponReceive.Coupon): String {
        return when (coupon.applyType) {
            0 -> "全部课程可用"
            1 -> coupon.applyScope?.run { "${this.categoryName}可用" } ?: "指定分类可用"
            2 -> "指定课程可用"
            3 -> "科研会员可用"
            4 -> "乐享版会员可用"
            else -> ""
        }
    }

    companion object Factory {
        /**
         * The list travels in the arguments bundle, so the dialog can rebuild its cards from it
         * when recreated.
         */
        fun newInstance(couponList: ArrayList<NewUserFreeCouponReceive>): BottomCouponDialog {
            return BottomCouponDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("couponList", couponList)
                }
            }
        }
    }

}
