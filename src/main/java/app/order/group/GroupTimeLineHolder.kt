/*
 * Fills one group-order row from a GroupPresenter. bind attaches a nested time-line list backed by
 * a GroupTimeLineAdapter, may reveal a welfare-coupon block, and writes the order number, payment
 * method and payment time as two-style spans. Every value is read from the presenter when bind
 * runs, so bind must come after the presenter holds its group detail and flags; if that detail is
 * missing, the order text fields are left untouched. Two small listeners keep references captured
 * at bind time: one copies the order number to the clipboard, the other asks the presenter to load
 * user coupons.
 */
package app.order.group

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.application.R.color as Colors
import app.application.R.layout as LayoutIds
import app.application.R.id as ViewIds
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.ToastUtils2
import app.util3.DateUtil
import app.util.visible
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupPresenter
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupTimeLineAdapter
import cn.sylatec.idxyer.openclass.biz.widget.MaxHeightRecycleView
import cn.sylatec.idxyer.openclass.data.model.OrderGroupDetail

class GroupTimeLineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Inflates item_group_time_line with attachToRoot false, leaving the RecyclerView to
         * attach the row; the returned holder shows no data until bind is called.
         */
        fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
                GroupTimeLineHolder(LayoutInflater.from(parent?.context).inflate(LayoutIds.item_group_time_line, parent, false))
    }

    /**
     * Replaced by a new adapter on every bind, so it always belongs to the presenter most recently
     * bound; it stays null until the first bind.
     */
    private var adapter: GroupTimeLineAdapter? = null

    /**
     * Each call rebuilds the nested list's layout manager and adapter instead of reusing them, so
     * binding the same row again starts the time line fresh.
     */
    fun bind(presenter: GroupPresenter) {
        itemView.findViewById<MaxHeightRecycleView>(ViewIds.rv_group_time_line).layoutManager = LinearLayoutManager(itemView.context)
        adapter = GroupTimeLineAdapter(presenter)
        itemView.findViewById<MaxHeightRecycleView>(ViewIds.rv_group_time_line).adapter = adapter
        // Stops the nested list from taking focus in touch mode.
        itemView.findViewById<MaxHeightRecycleView>(ViewIds.rv_group_time_line).isFocusableInTouchMode = false
        adapter?.notifyDataSetChanged()
        // The coupon block is only made visible here, when the activity is available and the
        // coupon has not been received; this method never hides it again.
        if (presenter.activityAvailable && !presenter.couponReceived) {
            itemView.findViewById<Group>(ViewIds.id_group_order_fuli).visible()
            itemView.findViewById<TextView>(ViewIds.tv_group_receiver_welfare_coupon).setOnClickListener(PresenterClickListener(presenter))
        }
        // Nested run scopes: if groupDetail or its ownerInfo is null, none of the three text views
        // or the copy button are set. Inside, this is the OwnerInfo, so orderNo, payType and
        // payTime are its properties.
        presenter.groupDetail?.run {
            ownerInfo?.run {
                // Each span pairs a label at size 13 in color_999999 with a value at size 14 in
                // color_333333, with both sizes converted to pixels by DensityUtils. Here the
                // label reads "Order number:". A null orderNo renders as the text "null" through
                // the string template.
                SpanBuilder.from("")
                        .append("订单编号：")
                        .setTextSize(DensityUtils.toPixelSize(itemView.context, 13F))
                        .setForegroundColor(ContextCompat.getColor(itemView.context, Colors.color_999999))
                        .append("$orderNo")
                        .setTextSize(DensityUtils.toPixelSize(itemView.context, 14F))
                        .setForegroundColor(ContextCompat.getColor(itemView.context, Colors.color_333333))
                        .into(itemView.findViewById<TextView>(ViewIds.tv_group_order_code))
                // this is the OwnerInfo and this@GroupTimeLineHolder is the holder, so the
                // listener copies the order number captured at this bind.
                itemView.findViewById<FrameLayout>(ViewIds.group_order_code_copy_fl).setOnClickListener(OrderNoCopyListener(this, this@GroupTimeLineHolder))

                //支付方式
                SpanBuilder.from("")
                        .append("支付方式：")
                        .setTextSize(DensityUtils.toPixelSize(itemView.context, 13F))
                        .setForegroundColor(ContextCompat.getColor(itemView.context, Colors.color_999999))
                        .append(payType)
                        .setTextSize(DensityUtils.toPixelSize(itemView.context, 14F))
                        .setForegroundColor(ContextCompat.getColor(itemView.context, Colors.color_333333))
                        .into(itemView.findViewById<TextView>(ViewIds.tv_group_order_method_of_payment))

                //支付时间
                SpanBuilder.from("")
                        .append("支付时间：")
                        .setTextSize(DensityUtils.toPixelSize(itemView.context, 13F))
                        .setForegroundColor(ContextCompat.getColor(itemView.context, Colors.color_999999))
                        .append(DateUtil.formatDateTime(payTime))
                        .setTextSize(DensityUtils.toPixelSize(itemView.context, 14F))
                        .setForegroundColor(ContextCompat.getColor(itemView.context, Colors.color_333333))
                        .into(itemView.findViewById<TextView>(ViewIds.tv_group_order_payment_time))
            }

        }
    }

    /**
     * Copies the order number to the system clipboard with no label and confirms with a short
     * toast. A null or blank number does nothing and shows no toast.
     */
    private class OrderNoCopyListener(private val ownerInfo: OrderGroupDetail.OwnerInfo, private val holder: GroupTimeLineHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!ownerInfo.orderNo.isNullOrBlank()) {
                //获取剪贴板管理器：
                val cm = holder.itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText(null, ownerInfo.orderNo)
                // 将ClipData内容放到系统剪贴板里。
                cm.primaryClip = mClipData
                ToastUtils2.showShort(holder.itemView.context, "订单号已复制到剪贴板")
            }
        }
    }

    /**
     * Forwards a tap on the welfare-coupon text to presenter.loadUserCoupons; the presenter
     * decides what happens next.
     */
    private class PresenterClickListener(private val presenter: GroupPresenter) : View.OnClickListener {
        override fun onClick(v: View?) {
            presenter.loadUserCoupons()
        }
    }
}
