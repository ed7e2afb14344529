/*
 * Shows a list of coupons as RecyclerView rows and tracks which coupon the user picked by its
 * write-off code. Callers fill the list with setCoupons and register a CouponClickListener, and
 * may then call selectFirstAvailable to pick a coupon automatically. Each bind works out the row's
 * amount text, availability colour, threshold, scope and validity dates from the CouponBean. Both
 * a tap and the automatic pick write selectedCode and report the coupon to the listener, which
 * getSelectedCodeOrEmpty then exposes.
 */
package cn.sylatec.library.dxycore.alipay

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.R
import cn.sylatec.library.dxycore.model.CouponBean
import cn.sylatec.library.dxycore.utils.DimenUtils
import cn.sylatec.library.dxycore.utils.MoneyTipBuilder
import kotlinx.android.synthetic.main.item_pay_dialog_coupon.view.*
import java.util.Calendar

class CouponAdapter : RecyclerView.Adapter<CouponAdapter.CouponViewHolder>() {
    private val coupons = mutableListOf<CouponBean>()
    /**
     * Must be set through setClickListener before selectFirstAvailable runs or a row is tapped,
     * because reading an unset lateinit property throws.
     */
    private lateinit var clickListener: CouponClickListener

    /**
     * Write-off code of the chosen coupon; null until a row is tapped or selectFirstAvailable
     * finds an available coupon.
     */
    private var selectedCode: String? = null

    interface CouponClickListener {
        fun onCouponClicked(coupon: CouponBean, isAuto: Boolean)
    }

    /**
     * A null list leaves the current items unchanged; the method does not notify the adapter
     * itself.
     */
    fun setCoupons(list: List<CouponBean>?) {
        if (list != null) {
            coupons.clear()
            coupons.addAll(list)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pay_dialog_coupon, parent, false)
        return CouponViewHolder(view)
    }

    override fun getItemCount(): Int {
        return coupons.size
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        holder.bind(coupons[position], position)
    }

    /**
     * Runs only while nothing is selected, so a user's earlier pick is kept; it takes the first
     * coupon with applyStatus 1 and reports it with isAuto = true. If no coupon matches, nothing
     * changes and the listener is not called.
     */
    fun selectFirstAvailable() {
        if (selectedCode.isNullOrEmpty()) {
            for (i in coupons.indices) {
                if (coupons[i].applyStatus == 1) {
                    selectedCode = coupons[i].writeOffCode
                    clickListener.onCouponClicked(coupons[i], true)
                    break
                }
            }
        }
    }

    /**
     * Gives "" rather than null when no coupon has been chosen.
     */
    fun getSelectedCodeOrEmpty() = selectedCode ?: ""

    fun setClickListener(implItemCouponClicked: CouponClickListener) {
        clickListener = implItemCouponClicked
    }

    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(coupon: CouponBean, position: Int) {
            itemView.apply {
                if (position == 0) {
                    setPadding(0, DimenUtils.dpToPx(context, 20f), 0, 0)
                }
                // Amounts of up to three characters, such as "100", get a larger-scaled text and a
                // 10dp bottom margin; longer ones, such as "1000", use the smaller 0.49 scale.
                if(coupon.amountYuan.length <= 3){
                    MoneyTipBuilder.create("")
                        .append("¥ ")
                        .relativeSize(0.7f)
                        .append(coupon.amountYuan)
                        .build()
                        .into(item_coupon_charge_tv)
                    var layoutParams = item_coupon_charge_ll.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.setMargins(0, 0, 0, DimenUtils.dpToPx(context, 10f))
                    item_coupon_charge_ll.layoutParams = layoutParams
                }else{
                    MoneyTipBuilder.create("")
                        .append("¥ ")
                        .relativeSize(0.49f)
                        .append(coupon.amountYuan)
                        .build()
                        .relativeSize(0.7f)
                        .into(item_coupon_charge_tv)
                }
                // Coupons with applyStatus 1 show in orange and stay enabled; others turn grey and
                // are disabled, and Android does not pass taps on a disabled view to its click
                // listener.
                if (coupon.applyStatus == 1) {
                    item_coupon_charge_tv.setTextColor(resources.getColor(R.color.color_f68f40))
                    isEnabled = true
                } else {
                    item_coupon_charge_tv.setTextColor(resources.getColor(R.color.color_999999))
                    isEnabled = false
                }
                item_coupon_name_tv.setTextColor(resources.getColor(R.color.color_333333))
                setOnClickListener {
                    selectedCode = coupon.writeOffCode
                    clickListener.onCouponClicked(coupon, false)
                }
                // A positive amountLimit shows the minimum spend in yuan; zero or less shows the
                // no-threshold label.
                if (coupon.amountLimit > 0) {
                    item_coupon_amount_limit_tv.text =
                        "满¥" + coupon.amountLimitYuan + "可用"
                } else {
                    item_coupon_amount_limit_tv.text =
                        "无门槛券"
                }
                val applyString = when (coupon.applyType) {
                    0 -> {
                        "全场通用"
                    }
                    // A scope of category type uses the scope's category name and falls back to a
                    // generic label when applyScope is null; an unknown applyType gives empty
                    // text.
                    1 -> {
                        coupon.applyScope?.let {
                            "${it.categoryName}可用"
                        } ?: "指定分类可用"
                    }
                    2 -> {
                        "指定课程可用"
                    }
                    3 -> {
                        "科研会员可用"
                    }
                    4 -> {
                        "乐享版会员可用"
                    }
                    else -> {
                        ""
                    }
                }
                item_coupon_applyType_tv.text = applyString
                item_coupon_name_tv.text = coupon.name
                var currentTime = System.currentTimeMillis()
                var endTime = coupon.endTime
                var startTime = coupon.startTime
                var timeString = ""
                var calendar = Calendar.getInstance()
                // Before the start time the row shows the start and end dates as a range; after
                // it, only the end date. When the current time equals startTime, the text stays
                // empty. Calendar.MONTH counts from 0, hence the +1.
                if(currentTime < startTime){
                    calendar.timeInMillis = startTime
                    timeString = calendar.get(Calendar.YEAR).toString() + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE)
                    calendar.timeInMillis = endTime
                    timeString += "-" + calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE) + "可用"
                }else if(currentTime > startTime){
                    calendar.timeInMillis = endTime
                    timeString = calendar.get(Calendar.YEAR).toString() + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE)
                    timeString = "有效期至" + timeString
                }
                item_coupon_apply_time_tv.text = timeString

                selectedCode?.let {
                    if (it == coupon.writeOffCode) {
                        straint_coupon_bg.setBackgroundResource(R.drawable.bg_coupon_bg_sel)
                    } else {
                        straint_coupon_bg.setBackgroundResource(R.drawable.bg_coupon_item)
                    }
                }
                if(coupon.selected){
                    straint_coupon_bg.setBackgroundResource(R.drawable.bg_coupon_bg_sel)
                }else{
                    straint_coupon_bg.setBackgroundResource(R.drawable.bg_coupon_item)
                }
            }
        }
    }
}
