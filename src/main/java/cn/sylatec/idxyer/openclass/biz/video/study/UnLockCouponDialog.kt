/*
 * Shows a centered card for one unlock coupon, which is passed to newInstance and stored as a
 * Parcelable in the arguments under "coupon". onCreateDialog inflates the layout and sizes the
 * window. onActivityCreated then reads the coupon back and calls bindCoupon. bindCoupon fills in
 * the styled amount and scope text, the coupon name, and an expiry date in year.month.day form,
 * and wires the close icon. If there are no arguments or no coupon, nothing is bound and the close
 * icon does nothing; the card can still be closed by touching outside it.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.core.base.ui.dialog.BaseDialogFragment
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import app.util.setTextOrEmpty
import res.R
import app.util2.DensityUtils
import app.util2.SpanBuilder
import java.util.Calendar

class UnLockCouponDialog : BaseDialogFragment() {

    companion object Factory {
        /**
         * Keeping the coupon in the arguments lets it survive the fragment being recreated.
         */
        fun newInstance(coupon: UserCouponBean): UnLockCouponDialog {
            val dialog = UnLockCouponDialog()
            val bundle = Bundle()
            bundle.putParcelable("coupon", coupon)
            dialog.arguments = bundle
            return dialog
        }
    }

    private lateinit var mDialogView: View
    /**
     * Null when the bundle has no "coupon" entry, and bindCoupon then skips every view.
     */
    private var coupon: UserCouponBean? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_unlock_coupon, null)

        val dialog = Dialog(mDialogView.context, R.style.Theme_Aspirin_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mDialogView)

        dialog.window?.run {
            setGravity(Gravity.CENTER)
            val params = attributes
            val outSize = Point()
            // Takes the display width in pixels. For example, 1080 px minus dp_32 at a density of
            // 3 (96 px) gives 984 px, leaving 48 px on each side.
            activity?.windowManager?.defaultDisplay?.getSize(outSize)
            params.width = outSize.x - mDialogView.context.resources.getDimensionPixelSize(R.dimen.dp_32) // 横向间距16
            attributes = params
            // A transparent window background lets the layout's own background set the card's
            // shape.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCanceledOnTouchOutside(true)
        }

        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.let { bundle ->
            coupon = bundle.getParcelable("coupon")
            // Runs here rather than in onCreateDialog so the arguments have been read into coupon
            // first.
            bindCoupon()
        }
    }

    private fun bindCoupon() {
        coupon?.run {
            // Builds three segments: an empty one at 22dp, the amount at 30dp followed by a line
            // break, then the scope at 12dp in grey. context!! throws if the fragment is detached.
            val spanAmount = SpanBuilder
                        .create("")
                        .append("")
                                .size(DensityUtils.dp2px(context, 22f))
                                .color(ContextCompat.getColor(context!!, R.color.color_f68f40))
                        .append("$amountYuan\n")
                                .size(DensityUtils.dp2px(context, 30f))
                                .color(ContextCompat.getColor(context!!, R.color.color_f68f40))
                        .append(describeApplyScope(this))
                                .size(DensityUtils.dp2px(context, 12f))
                                .color(ContextCompat.getColor(context!!, R.color.color_999999))

            spanAmount.into(mDialogView.findViewById<TextView>(R.id.tv_coupon_amount))
            mDialogView.findViewById<TextView>(R.id.tv_unlock_coupon_name)?.setTextOrEmpty(this.name)

            // Converts endTime from epoch milliseconds using the device's default time zone.
            val endTime = Calendar.getInstance().apply {
                timeInMillis = this@run.endTime
            }
            // Calendar.MONTH counts from 0, hence the +1. Values are not zero-padded, so a month
            // index of 2 and day 5 end in ".3.5".
            mDialogView.findViewById<TextView>(R.id.tv_unlock_coupon_validity)?.setTextOrEmpty(
                    "${endTime[Calendar.YEAR]}".plus(".")
                            .plus("${endTime[Calendar.MONTH] + 1}")
                            .plus(".")
                            .plus("${endTime[Calendar.DAY_OF_MONTH]}")
                            .plus(""))

            mDialogView.findViewById<ImageView>(R.id.iv_dialog_top_close)?.setOnClickListener { dismiss() }
        }
    }

    /**
     * Only coupons with applyType 1 and a non-null applyScope get a category name; all others
     * produce an empty string.
     */
    private fun describeApplyScope(coupon: UserCouponBean): String {
        var result = ""
        if (coupon.applyType == 1) {
            coupon.applyScope?.run {
                result += "${this.categoryName}"
            }
        }
        return result
    }
}
