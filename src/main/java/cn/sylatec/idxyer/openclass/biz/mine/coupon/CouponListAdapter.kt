/*
 * Shows a user's coupons in a RecyclerView, turning each UserCouponBean into one row of the
 * item_mine_coupon layout. The list is replaced all at once through setCouponList, and a
 * CouponPresenter must be set before rows are bound, because binding is skipped without one. The
 * inner holder's bind does all the row work. It sizes the row by applyType, formats the amount and
 * the validity dates, styles the action button by useStatus and attaches a click action chosen by
 * applyType. Single-course coupons hand off to the presenter's checkCoursePurchase, while the
 * other coupon kinds navigate directly through Router or UrlJumper.
 */
package cn.sylatec.idxyer.openclass.biz.mine.coupon

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.util.gone
import app.util.setBackgroundRes
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.UrlJumper
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import config.UrlConfig
import res.R
import router.Router
import account.UserManager
import java.util.Calendar

class CouponListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from outside through setPresenter and null until then; while it is null no row is bound
     * and no purchase check can be made.
     */
    private var presenter: CouponPresenter? = null
    /**
     * Owned by the adapter: setCouponList copies elements into it, so later changes to the
     * caller's list do not show here.
     */
    private val couponList = arrayListOf<UserCouponBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCouponHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createCouponHolder is the only holder factory and it ignores
        // viewType.
        bindCoupon(holder as CouponViewHolder, position)
    }

    override fun getItemCount(): Int {
        return couponList.size
    }

    /**
     * Replaces every row but does not notify the RecyclerView, so the caller must trigger a
     * refresh afterwards.
     */
    fun setCouponList(list: List<UserCouponBean>) {
        couponList.clear()
        couponList.addAll(list)
    }

    fun setPresenter(presenter: CouponPresenter?) {
        this.presenter = presenter
    }

    fun isEmpty(): Boolean {
        return couponList.isEmpty()
    }

    /**
     * The presenter is not passed to the holder; the holder reaches it through the outer adapter,
     * since CouponViewHolder is an inner class.
     */
    fun bindCoupon(holder: CouponViewHolder, position: Int) {
        presenter?.let {
            holder.bind(couponList[position])
        }
    }

    fun createCouponHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mine_coupon, parent, false)
        return CouponViewHolder(view)
    }

    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each branch below sets both outcomes (visible or gone, one colour or the other), because
         * holders are recycled and would otherwise keep the previous coupon's look.
         */
        fun bind(coupon: UserCouponBean) {
            // applyType 0 gets a fixed-height row with the usage-range divider and tips shown;
            // every other type wraps its content and hides both. The cast assumes fl_coupon_root
            // is the row's root view, sitting directly in the RecyclerView.
            if (coupon.applyType == 0) {
                (itemView.findViewById<FrameLayout>(R.id.fl_coupon_root).layoutParams as RecyclerView.LayoutParams).apply {
                    height = itemView.resources.getDimensionPixelOffset(R.dimen.dp_115)
                    // Assigning the params back is what applies the new height, because
                    // setLayoutParams requests a new layout.
                    itemView.findViewById<FrameLayout>(R.id.fl_coupon_root).layoutParams = this
                }
                itemView.findViewById<View>(R.id.v_using_range_divider).visible()
                itemView.findViewById<TextView>(R.id.tv_using_range_tips).visible()
            } else {
                (itemView.findViewById<FrameLayout>(R.id.fl_coupon_root).layoutParams as RecyclerView.LayoutParams).apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    itemView.findViewById<FrameLayout>(R.id.fl_coupon_root).layoutParams = this
                }
                itemView.findViewById<View>(R.id.v_using_range_divider).gone()
                itemView.findViewById<TextView>(R.id.tv_using_range_tips).gone()
            }

            // 小数部分为 0 时只显示整数部分
            val amountYuan = if (coupon.amountYuan.indexOf(".") == -1) {
                coupon.amountYuan
            } else {
                val tempYuan = coupon.amountYuan.substring(coupon.amountYuan.indexOf(".") + 1)
                if (tempYuan.toInt() > 0) {
                    coupon.amountYuan
                } else {
                    coupon.amountYuan.substring(0, coupon.amountYuan.indexOf("."))
                }
            }

            // Amounts of up to three characters, such as "12", use the 0.7 size and a 10dp bottom
            // margin on the amount container. Longer ones, such as "12.50", use the smaller 0.49
            // size and leave the margin untouched.
            if (amountYuan.length <= 3) {
                SpanBuilder.append("")
                        .append("")
                        .relativeSize(0.7f)
                        .append(amountYuan)
                        .build()
                        .into(itemView.findViewById(R.id.item_coupon_charge_tv))


                (itemView.findViewById<LinearLayout>(R.id.item_coupon_charge_ll)
                        .layoutParams as LinearLayout.LayoutParams).apply {
                    setMargins(0, 0, 0, DensityUtils.dpToPx(itemView.context, 10f))
                    itemView.findViewById<LinearLayout>(R.id.item_coupon_charge_ll).layoutParams = this
                }
            } else {
                SpanBuilder.append("")
                        .append("")
                        .relativeSize(0.49f)
                        .append(amountYuan)
                        .build()
                        .relativeSize(0.7f)
                        .into(itemView.findViewById(R.id.item_coupon_charge_tv))
            }

            // The limit text is cleared when amountLimit is zero or less, so a recycled row does
            // not show the previous coupon's limit.
            if (coupon.amountLimit > 0) {
                itemView.findViewById<TextView>(R.id.item_coupon_amount_limit_tv)
                        .setTextOrEmpty("${coupon.amountLimitYuan}")
            } else {
                itemView.findViewById<TextView>(R.id.item_coupon_amount_limit_tv)
                        .setTextOrEmpty("")
            }

            // Type 1 shows the scope's category name and falls back to fixed text when applyScope
            // is null. Types 2 to 4 have fixed labels, and type 0 or any unknown type shows
            // nothing.
            val applyTypeTxt = when (coupon.applyType) {
                0 -> ""
                1 -> {
                    coupon.applyScope?.let { "${it.categoryName}" } ?: "指定分类可用"
                }
                2 -> "指定课程可用"
                3 -> "科研会员可用"
                4 -> "乐享版会员可用"
                else -> ""
            }

            itemView.findViewById<TextView>(R.id.item_coupon_applyType_tv).text = applyTypeTxt
            itemView.findViewById<TextView>(R.id.item_coupon_name_tv).text = coupon.name

            // One Calendar, in the default time zone, is reused for every date below, so each
            // timeInMillis assignment must come right before its fields are read.
            val time = Calendar.getInstance()
            // Any useStatus other than 3 gets an enabled, orange button and shows only the end
            // date. useStatus 3 gets a grey, disabled button and the full start-end range. Dates
            // print as year.month.day with no zero padding; Calendar.MONTH counts from zero, hence
            // the +1.
            val startDate = if (coupon.useStatus != 3) {
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).text = ""
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).setTextColorRes(R.color.color_fc993d)
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).setBackgroundRes(R.drawable.bg_f68f40_stroke_fifity)
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).isEnabled = true

                time.timeInMillis = coupon.endTime
                "${time.get(Calendar.YEAR)}.${time.get(Calendar.MONTH) + 1}.${time.get(Calendar.DAY_OF_MONTH)}"
            } else {
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).text = ""
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).setTextColorRes(R.color.color_cccccc)
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).setBackgroundRes(R.drawable.bg_cccccc_stroke_fifity)
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).isEnabled = false

                time.timeInMillis = coupon.startTime
                val firstDate = "${time.get(Calendar.YEAR)}.${time.get(Calendar.MONTH) + 1}.${time.get(Calendar.DAY_OF_MONTH)}"

                time.timeInMillis = coupon.endTime
                val secondDate = "${time.get(Calendar.YEAR)}.${time.get(Calendar.MONTH) + 1}.${time.get(Calendar.DAY_OF_MONTH)}"
                "$firstDate-$secondDate"
            }

            itemView.findViewById<TextView>(R.id.item_coupon_apply_time_tv).text = startDate

            // Any useStatus besides 0 and 3 hides the button and greys the amount and name. For 0
            // and 3 the button is shown and gets a click action, although under status 3 it was
            // disabled above.
            if (coupon.useStatus != 0 && coupon.useStatus != 3) {
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).gone()
                itemView.findViewById<TextView>(R.id.item_coupon_charge_tv).setTextColorRes(R.color.color_999999)
                itemView.findViewById<TextView>(R.id.item_coupon_name_tv).setTextColorRes(R.color.color_999999)
            } else {
                itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).visible()
                itemView.findViewById<TextView>(R.id.item_coupon_charge_tv).setTextColorRes(R.color.color_f68f40)
                itemView.findViewById<TextView>(R.id.item_coupon_name_tv).setTextColorRes(R.color.color_333333)
                // The click target follows applyType; an unknown type yields no listener, so none
                // is set.
                val listener = when (coupon.applyType) {
                    0 -> View.OnClickListener {
                        Router.getInstance()
                                .build(itemView.context, "nativejump/classhome")
                                .navigate()
                    }
                    1 -> View.OnClickListener {
                        // Maps the scope's category to the course list's type parameter: category
                        // 1 sends 3, 2 sends 5, 3 sends 4, and anything else, including a missing
                        // scope, sends 0.
                        val type = when (coupon.applyScope?.category) {
                            1 -> 3
                            2 -> 5
                            3 -> 4
                            else -> 0
                        }

                        val title = coupon.applyScope?.categoryName ?: ""

                        Router.getInstance()
                                .build(itemView.context, "nativejump/courseList")
                                .withString("title", title)
                                .withInt("type", type)
                                .navigate()
                    }
                    2 -> View.OnClickListener {
                        /**
                         * 如果优惠券的适用课程只有一门，查询该课程的购买状态
                         */
                        val courseList = coupon.applyScope?.courses
                        // Exactly one course triggers the presenter's purchase check, whose result
                        // arrives later through CouponView.onPurchaseStatus. No courses, a missing
                        // list or several courses open the course list filtered by couponId
                        // instead.
                        if (courseList == null || courseList.isEmpty() || courseList.size > 1) {
                            Router.getInstance()
                                    .build(itemView.context, "nativejump/courseList")
                                    .withInt("couponId", coupon.couponId)
                                    .navigate()
                        } else {
                            presenter?.checkCoursePurchase(courseId = courseList[0].courseId, courseType = courseList[0].courseType)
                        }
                    }
                    3 -> View.OnClickListener {
                        // Logged-in users get the member page and others get the general advertise
                        // page; type 4 below always uses the general one.
                        if (UserManager.getInstance().isLogin) {
                            UrlJumper.jump(itemView.context, UrlConfig.memberAdvertiseUrl(0))
                        } else {
                            UrlJumper.jump(itemView.context, UrlConfig.advertiseUrl(0))
                        }
                    }
                    4 -> View.OnClickListener {
                        UrlJumper.jump(itemView.context, UrlConfig.advertiseUrl(0))
                    }
                    else -> null
                }

                listener?.let {
                    itemView.findViewById<TextView>(R.id.item_coupon_to_use_tv).setOnClickListener(it)
                }
            }
        }
    }
}
