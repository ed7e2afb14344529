/*
 * Renders one row of the user's order list in a RecyclerView, reading rows from the presenter's
 * course-order or member-order list as chosen by mType. The adapter owns a map of running
 * countdown timers, and each OrderViewHolder adds its timer to it. Inside OrderViewHolder, bind()
 * switches on payStatus to set the row's buttons, texts and click targets, and it starts a
 * per-second timer for unpaid or group orders. Clicks call back into the presenter to pay or
 * cancel, open detail screens through the router or activities, or notify the OrderActionListener
 * when an unpaid order's deadline passes. setOrderActionListener must be called before any unpaid
 * countdown can finish.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.util2.ClickThrottle
import app.util2.ToastUtils2
import app.util2.UrlJumper
import app.util2.UrlMatcher
import app.util2.SpanBuilder

import cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity
import cn.sylatec.idxyer.openclass.biz.literature.course.LiteratureCourseActivity
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity
import cn.sylatec.idxyer.openclass.biz.widget.CountDownTimer2
import cn.sylatec.idxyer.openclass.data.model.CourseList
import cn.sylatec.idxyer.openclass.data.model.OpenClassOrderBean

import config.UrlConfig
import analytics.PageEvent
import app.util.gone
import app.util.loadRound
import extensions.requestDrawable
import app.util.setBackgroundRes
import app.util.setTextColorRes
import extensions.setTextValue
import app.util.visible
import resources.R
import app.util3.DateUtil
import app.util3.PicSelector
import app.core.AppCore
import router.Router
import account.UserManager

/**
 * 课程订单adapter
 *
 */
class OpenClassOrderAdapter(orderPresenter: OrderListPresenter, private val mType: Int) : RecyclerView.Adapter<OpenClassOrderAdapter.OrderViewHolder>() {

    /**
     * Set only by setOrderActionListener and read only in the unpaid countdown's onFinish, so it
     * must be assigned before any unpaid order reaches its deadline, or that read throws.
     */
    private lateinit var mImplItemUnpaidOrderUnable: OrderActionListener

    /**
     * Holds both order lists that the item count and binding read; the adapter never copies them,
     * so changes the presenter makes show up on the next bind.
     */
    private val mPresenter: OrderListPresenter = orderPresenter

    /**
     * Every started timer is stored here under the hash code of its row's countdown TextView, so
     * cancelAllCountdowns can stop them all; a holder that starts a new timer replaces its own
     * earlier entry.
     */
    private var countdownTimers: SparseArray<CountDownTimer2>? = SparseArray()

    /**
     * mType 1 counts course orders and 2 counts member orders; any other value gives an empty
     * list.
     */
    override fun getItemCount(): Int {
        return when (mType) {
            1 -> mPresenter.courseOrders.size
            2 -> mPresenter.memberOrders.size
            else -> 0
        }
    }

    /**
     * Uses the same mType mapping as getItemCount, so position always indexes the list that was
     * counted.
     */
    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        when (mType) {
            1 -> holder.bind(mPresenter.courseOrders[position], position)
            2 -> holder.bind(mPresenter.memberOrders[position], position)
        }

    }

    /**
     * Every row uses one layout; bind() shows or hides parts of it for each order state, so
     * viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_order, parent, false))
    }

    /**
     * Searches only courseOrders, whatever mType is, and marks just the first order whose goodsId
     * matches. It changes only the data and causes no redraw by itself.
     */
    fun markCommentedByGoodsId(goodsId: Int) {
        for (bean in mPresenter.courseOrders) {
            if (bean.goodsId == goodsId) {
                bean.hasComment = true
                break
            }
        }
    }

    /**
     * Walks the sparse array by index and looks up each key with keyAt, cancelling every stored
     * timer. Entries stay in the array after they are cancelled.
     */
    fun cancelAllCountdowns() {
        val timers = countdownTimers
        if (timers != null) {
            (0 until timers.size()).forEach {
                val timer = timers.get(timers.keyAt(it))
                timer?.cancel()
            }
        }
    }

    /**
     * Inner class, so it can reach the adapter's presenter, its timer map and its listener; one
     * instance is reused for many orders as rows recycle.
     */
    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 倒计时剩余的分、秒数
        private var minutes: Int = 0
        /**
         * Written by the unpaid countdown on each tick and reset to zero in onFinish; they feed
         * the video_unpaid_deadline_time format string.
         */
        private var seconds: Int = 0

        // 定时器
        private var countdownTimer: CountDownTimer2? = null

        // 倒计时文字前缀
        private var orderNo = ""

        /**
         * Fills every part of the row for one order. Because holders are recycled, each branch
         * must set the visibility, text and listener of every view it relies on; otherwise values
         * left from the previous order stay on screen.
         */
        fun bind(bean: OpenClassOrderBean, position: Int) {
            //订单号
            SpanBuilder.create("")
                    .append(bean.orderNo)
                    .into(itemView.findViewById(R.id.order_item_code_tv))
            // Group orders get a two-colour title built from spans, while other orders get the
            // plain title.
            if (bean.groupInfo != null) {
                SpanBuilder.create("").append("")
                        .color(ContextCompat.getColor(itemView.context, R.color.color_fc993d)).append(bean.title)
                        .color(ContextCompat.getColor(itemView.context, R.color.color_404040)).into(itemView.findViewById(R.id.order_item_title_tv))
            } else {
                itemView.findViewById<TextView>(R.id.order_item_title_tv).text = bean.title
            }
            // A non-empty picList wins, and PicSelector picks one picture from it; otherwise
            // listPic is loaded. Both use a corner radius of 4.
            if (!bean.picList.isNullOrEmpty()) {
                itemView.findViewById<ImageView>(R.id.order_item_img_iv).requestDrawable(PicSelector.findPrimaryPic(bean.picList), 4)
            } else {
                itemView.findViewById<ImageView>(R.id.order_item_img_iv).loadRound(bean.listPic, 4, false)
            }
            SpanBuilder.create("")
                    .append("" + bean.payAmountYuan)
                    .scale(1f)
                    .bold()
                    .into(itemView.findViewById(R.id.order_item_real_pay))

            // The course sub-list is rebuilt from scratch on every bind; removeAllViews is needed
            // because a recycled holder still holds the previous order's course rows.
            val courseList = bean.courseList
            if (courseList != null) {
                itemView.findViewById<LinearLayout>(R.id.order_item_course_list_ll).visible()
                itemView.findViewById<LinearLayout>(R.id.order_item_course_list_ll).removeAllViews()
                for (i in 0 until courseList.size) {
                    itemView.findViewById<LinearLayout>(R.id.order_item_course_list_ll).addView(createCourseItemView(courseList[i], i, bean.payStatus))
                }

            } else {
                itemView.findViewById<LinearLayout>(R.id.order_item_course_list_ll).gone()
            }

            // Stops the timer left over from this holder's previous order, so it cannot keep
            // writing into the text view that now shows a different order.
            countdownTimer?.cancel()

            countdownTimer = null

            // payStatus 0 is the unpaid layout with pay and cancel buttons, 1 is the paid layout,
            // and 3 and 4 share one layout; no other value is handled here.
            when (bean.payStatus) {
                0 -> {
                    itemView.findViewById<ConstraintLayout>(R.id.order_item_unpaid_info_csl).visible()
                    itemView.findViewById<TextView>(R.id.order_item_pay_status_tv).gone()
                    itemView.findViewById<TextView>(R.id.order_item_unpaid_countdown_time_tv).visible()

                    itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setTextValue("")
                    itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setBackgroundResource(R.drawable.shape_order_code_copy)
                    itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).visible()

                    itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).visible()
                    itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).setTextValue("")
                    itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).setBackgroundRes(R.drawable.bg_f68f40_corners_15)
                    itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).setTextColorRes(R.color.color_ffffff)

                    // The countdown length is the deadline minus the server clock. For example, a
                    // deadline of 1,000,000 against a server time of 940,000 starts a 60,000 ms
                    // timer; a deadline already reached shows a fixed 0 minutes and 0 seconds text
                    // instead of starting a timer.
                    if (bean.payDeadline > AppCore.getInstance().serverTimeMillis) {
                        startCountdown(bean.payDeadline - AppCore.getInstance().serverTimeMillis, bean, position)
                    } else {
                        SpanBuilder.create("").append((if (bean.groupInfo != null) "" else "") + "\n")
                                .bold().append("")
                                .append(itemView.context.resources.getString(R.string.video_unpaid_deadline_time, 0, 0))
                                .color(ContextCompat.getColor(itemView.context, R.color.color_f74c31))
                                .into(itemView.findViewById(R.id.order_item_unpaid_countdown_time_tv))
                    }

                    itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setOnClickListener {
                        this.showCancelDialog(bean, position)
                        PageEvent.newBuilder("app_e_cancel_purchase", "app_p_usercenter_order")
                                .contentId(bean.goodsId.toString())
                                .params(mapOf("classType" to bean.goodsType)).build()
                    }

                    itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).setOnClickListener {
                        // Repeated fast taps are dropped, so a double tap cannot send two pay
                        // requests.
                        if (ClickThrottle.isRapidClick()) {
                            return@setOnClickListener
                        }
                        // The second argument tells the presenter whether this is a group order.
                        mPresenter.requestPayOrder(bean.orderNo, bean.groupInfo != null)
                        PageEvent.newBuilder("app_e_click_puchase", "app_p_usercenter_order")
                                .contentId(bean.goodsId.toString())
                                .params(mapOf("classType" to bean.goodsType)).build()
                    }
                }

                1 -> {

                    // Goods types 91, 92 and 93 are the ones jumpToGoodsDetail sends to the member
                    // pages; for them the unpaid-info block stays hidden.
                    if (bean.goodsType != 91
                            && bean.goodsType != 92
                            && bean.goodsType != 93) {
                        itemView.findViewById<ConstraintLayout>(R.id.order_item_unpaid_info_csl).visible()
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.order_item_unpaid_info_csl).gone()
                    }

                    // expireStatus 2 disables the row and its button and then returns early. This
                    // skips the re-enabling at the end of bind and the copy and row click
                    // listeners, so an expired row stays inert until it is bound again.
                    if (bean.expireStatus == 2) {
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setTextValue("")
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).background = null
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).isEnabled = false
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).visible()
                        itemView.findViewById<TextView>(R.id.order_item_pay_status_tv).visible()
                        itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).gone()
                        itemView.isEnabled = false
                        return
                    }

                    val groupInfo = bean.groupInfo
                    if (groupInfo != null) {
                        when (groupInfo.groupStatus) {
                            // groupStatus 1 runs a countdown from remainingTime, which is treated
                            // as seconds; 2 clears the text; 3 shows the refund note. Other values
                            // leave the text as it was.
                            1 -> startGroupCountdown(groupInfo.remainingTime.toInt())
                            2 -> itemView.findViewById<TextView>(R.id.order_item_unpaid_countdown_time_tv).text = ""
                            3 -> SpanBuilder.create("").append("").bold()
                                    .append("费用将原路退回你的支付账号")
                                    .into(itemView.findViewById(R.id.order_item_unpaid_countdown_time_tv))
                        }
                        // The group-detail button is shown only when the server sets
                        // showGroupDetail, and it opens the group record by groupRecordId.
                        if (groupInfo.showGroupDetail) {
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setTextValue("")
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setBackgroundResource(R.drawable.shape_order_code_copy)
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).visible()
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setOnClickListener {
                                GroupOrderDetailActivity.start(itemView.context, groupInfo.groupRecordId)
                            }
                        } else {
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).gone()
                        }

                        itemView.findViewById<TextView>(R.id.order_item_pay_status_tv).gone()
                        itemView.findViewById<TextView>(R.id.order_item_unpaid_countdown_time_tv).visible()
                    } else {
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setTextValue("")
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setBackgroundResource(R.drawable.shape_order_code_copy)
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).visible()
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setOnClickListener { jumpToGoodsDetail(bean) }
                        itemView.findViewById<TextView>(R.id.order_item_pay_status_tv).visible()
                        itemView.findViewById<TextView>(R.id.order_item_unpaid_countdown_time_tv).gone()

                    }

                    // This block runs after the group and non-group branches. When hasExpress is
                    // set, it reuses the cancel button for delivery tracking and replaces the
                    // click listener set above.
                    if (bean.hasExpress) {
                        itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).visible()
                        itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).setTextValue("")
                        itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).setOnClickListener { jumpToGoodsDetail(bean) }

                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setTextValue("")
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setBackgroundResource(R.drawable.shape_order_code_copy)
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).visible()

                        // Opens the delivery page in the web router, built by appending the order
                        // number to the express detail base URL.
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setOnClickListener {
                            Router.getInstance()
                                    .build(itemView.context, "nativejump/web")
                                    .withParam("url", UrlConfig.expressDetailUrl() + bean.orderNo).navigate()
                            PageEvent.newBuilder("app_e_openclass_view_delivery", "app_p_usercenter_order").build()
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).gone()
                    }

                }

                // Statuses 3 and 4 share one layout: group orders show the refund note and can
                // open group detail, and other orders show the pay status with a goods-detail
                // button. The pay button is always hidden here.
                3, 4 -> {
                    itemView.findViewById<ConstraintLayout>(R.id.order_item_unpaid_info_csl).visible()
                    val groupInfo = bean.groupInfo
                    if (groupInfo != null) {
                        itemView.findViewById<TextView>(R.id.order_item_pay_status_tv).gone()
                        SpanBuilder.create("").append("").bold()
                                .append("费用将原路退回你的支付账号")
                                .into(itemView.findViewById(R.id.order_item_unpaid_countdown_time_tv))
                        itemView.findViewById<TextView>(R.id.order_item_unpaid_countdown_time_tv).visible()
                        if (groupInfo.showGroupDetail) {
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setTextValue("")
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setBackgroundResource(R.drawable.shape_order_code_copy)
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).visible()
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setOnClickListener {
                                GroupOrderDetailActivity.start(itemView.context, groupInfo.groupRecordId)
                            }
                        } else {
                            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).gone()
                        }
                        itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).gone()
                    } else {
                        itemView.findViewById<TextView>(R.id.order_item_pay_status_tv).visible()
                        itemView.findViewById<TextView>(R.id.order_item_unpaid_countdown_time_tv).gone()
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setTextValue("")
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setBackgroundResource(R.drawable.shape_order_code_copy)
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).visible()
                        itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).setOnClickListener { jumpToGoodsDetail(bean) }
                        itemView.findViewById<TextView>(R.id.order_item_to_pay_tv).gone()
                    }

                }
            }

            // Restores enablement that an expired order's early return may have switched off on
            // this recycled holder.
            itemView.isEnabled = true
            itemView.findViewById<TextView>(R.id.order_item_cancel_order_tv).isEnabled = true

            // Copies the order number as plain text only when it is not null or blank; a blank
            // number does nothing and shows no toast.
            itemView.findViewById<FrameLayout>(R.id.order_item_code_copy_fl).setOnClickListener {
                if (!bean.orderNo.isNullOrBlank()) {
                    val cmb = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.primaryClip = ClipData.newPlainText(null, bean.orderNo)
                    ToastUtils2.showShort(itemView.context, "订单号已复制到剪贴板")
                }
            }

            // Records the open event with the order's URL, or with one built from goodsId and
            // goodsType when url is null, and then navigates the same way as the goods-detail
            // buttons.
            itemView.setOnClickListener {
                PageEvent.newBuilder("app_e_openclass_open_class", "app_p_usercenter_order")
                        .contentId(bean.goodsId.toString())
                        .params(mapOf("classType" to bean.goodsType, "url" to (bean.url
                                ?: UrlMatcher.buildContentUrl(bean.goodsId, bean.goodsType)))).build()
                jumpToGoodsDetail(bean)
            }
        }

        /**
         * The third parameter receives the adapter position from bind and is passed unchanged to
         * the listener when the deadline passes. A non-positive duration starts no timer.
         */
        private fun startCountdown(countdownTime: Long, bean: OpenClassOrderBean, type: Int) {

            if (countdownTime <= 0) {
                return
            }
            // Group orders use an empty prefix on the countdown text.
            if (bean.groupInfo != null) {
                orderNo = ""
            }

            countdownTimer = object : CountDownTimer2(countdownTime, 1000L) {

                // When the deadline passes, the text is pinned to 0:0 and the listener is told
                // that this order has passed its deadline.
                override fun onFinish() {
                    minutes = 0
                    seconds = 0
                    SpanBuilder.create("$orderNo\n").bold().append("")
                            .append(itemView.context.resources.getString(R.string.video_unpaid_deadline_time, minutes, seconds))
                            .color(ContextCompat.getColor(itemView.context, R.color.color_f74c31))
                            .into(itemView.findViewById(R.id.order_item_unpaid_countdown_time_tv))
                    mImplItemUnpaidOrderUnable.onUnpaidOrderAction(bean, type)
                }

                // Splits the remaining time into minutes within the current hour and leftover
                // seconds. For example, 125,000 ms gives 2 and 5, and 3,725,000 ms also gives 2
                // and 5 because whole hours are dropped by the modulo.
                override fun onTick(millisUntilFinished: Long) {
                    minutes = (millisUntilFinished % (1000L * 60L * 60L) / (1000L * 60L)).toInt()
                    seconds = (millisUntilFinished % (1000L * 60L) / 1000L).toInt()
                    SpanBuilder.create("$orderNo\n")
                            .append("")
                            .append(itemView.context.resources.getString(R.string.video_unpaid_deadline_time, minutes, seconds))
                            .color(ContextCompat.getColor(itemView.context, R.color.color_f74c31))
                            .into(itemView.findViewById(R.id.order_item_unpaid_countdown_time_tv))
                }

            }
            countdownTimer?.start()

            // Registers the timer under the text view's hash code. Since a holder keeps one text
            // view, rebinding the same holder replaces its entry instead of adding a second one.
            countdownTimers?.put(itemView.findViewById<TextView>(R.id.order_item_unpaid_countdown_time_tv).hashCode(), countdownTimer)

        }

        /**
         * Takes the remaining time in seconds and ticks every second. For example, 90 becomes a
         * 90,000 ms timer, and each tick's remaining milliseconds are formatted by DateUtil. A
         * value of zero or below writes the finished text at once and starts nothing.
         */
        private fun startGroupCountdown(countdownTime: Int) {
            if (countdownTime <= 0) {
                SpanBuilder.create("").append("").bold().append("")
                        .into(itemView.findViewById(R.id.order_item_unpaid_countdown_time_tv))
                return
            }
            countdownTimer = object : CountDownTimer2(countdownTime * 1000L, 1000L) {
                override fun onFinish() {
                    SpanBuilder.create("").append("").bold().append("")
                            .into(itemView.findViewById(R.id.order_item_unpaid_countdown_time_tv))
                }

                override fun onTick(millisUntilFinished: Long) {
                    SpanBuilder.create("").append("").bold().append("")
                            .append(DateUtil.formatDurationChineseMs(millisUntilFinished.toInt()))
                            .color(ContextCompat.getColor(itemView.context, R.color.color_f74c31))
                            .into(itemView.findViewById(R.id.order_item_unpaid_countdown_time_tv))
                }
            }
            countdownTimer?.start()
            countdownTimers?.put(itemView.findViewById<TextView>(R.id.order_item_unpaid_countdown_time_tv).hashCode(), countdownTimer)

        }

        /**
         * Chooses the destination from goodsType and payStatus. Paid video and audio orders open
         * the study or list screen, unless they belong to a group whose groupStatus is not 2, in
         * which case the detail or course screen opens as it does for unpaid orders.
         */
        private fun jumpToGoodsDetail(bean: OpenClassOrderBean) {
            when (bean.goodsType) {
                2 -> {
                    if (bean.payStatus == 1) {
                        // groupInfo is read again with !! after the null check because the
                        // property cannot be smart-cast; the check just before it ensures it is
                        // not null.
                        if (bean.groupInfo != null && bean.groupInfo!!.groupStatus != 2) {
                            Router.getInstance().build(itemView.context, "nativejump/videoDetail")
                                    .withParam("id", bean.goodsId)
                                    .withParam("type", bean.goodsType)
                                    .navigate()
                        } else {
                            VideoStudyActivity.start(itemView.context, bean.goodsId, null, "orderlist", false)
                        }
                    } else {
                        Router.getInstance().build(itemView.context, "nativejump/videoDetail")
                                .withParam("id", bean.goodsId)
                                .withParam("type", bean.goodsType)
                                .navigate()
                    }
                }
                // Uses the order's own URL when it is not blank, and otherwise builds one from
                // goodsId and goodsType.
                3 -> {
                    val url = if (!bean.url.isNullOrBlank()) bean.url else UrlMatcher.buildContentUrl(bean.goodsId, bean.goodsType)
                    UrlJumper.jump(itemView.context, url)
                }
                5 -> {
                    if (bean.payStatus == 1) {
                        if (bean.groupInfo != null && bean.groupInfo!!.groupStatus != 2) {
                            AudioCourseActivity.start(itemView.context, bean.goodsId, 0)
                        } else {
                            AudioListActivity.start(itemView.context, bean.goodsId)
                        }
                    } else {
                        AudioCourseActivity.start(itemView.context, bean.goodsId, 0)
                    }
                }
                7 -> {
                    if (bean.payStatus == 1) {
                        LiteratureListActivity.start(itemView.context, bean.goodsId)
                    } else {
                        LiteratureCourseActivity.start(itemView.context, bean.goodsId)
                    }
                }
                // The member goods types open the member page for current members and the
                // introduction page for everyone else.
                91, 92, 93 -> {
                    if (UserManager.getInstance().isMember()) {
                        UrlJumper.jump(itemView.context, UrlConfig.memberUrl(0))
                    } else {
                        UrlJumper.jump(itemView.context, UrlConfig.memberIntroUrl(0))
                    }
                }
                else -> UrlJumper.jump(itemView.context, bean.url)
            }
        }

        /**
         * Inflates against the row as parent only so layout params resolve, without attaching it;
         * the caller adds it to the course list. The position argument is not read.
         */
        private fun createCourseItemView(course: CourseList, position: Int, payStatus: Int): View {
            val courseItemView = LayoutInflater.from(itemView.context).inflate(R.layout.item_user_order_course_item, this@OrderViewHolder.itemView as ViewGroup, false)
            courseItemView.findViewById<TextView>(R.id.order_item_course_item_tv).text = course.courseName
            courseItemView.setOnClickListener {
                PageEvent.newBuilder("app_e_openclass_open_class", "app_p_usercenter_order")
                        .contentId(course.id.toString())
                        .params(mapOf("classType" to course.courseType, "url" to UrlMatcher.buildContentUrl(course.courseId, course.courseType))).build()

                // A paid order opens the course straight into study, and an unpaid one opens the
                // course's detail page through the router.
                if (payStatus == 1) {
                    VideoStudyActivity.start((this@OrderViewHolder.itemView as ViewGroup).context, course.courseId, null, "orderlist", false)
                } else {
                    Router.getInstance().build((this@OrderViewHolder.itemView as ViewGroup).context, "nativejump/videoDetail")
                            .withParam("id", course.courseId)
                            .withParam("type", course.courseType)
                            .navigate()
                }
            }
            return courseItemView
        }

        /**
         * Only the positive button acts, passing the bean and its bind-time position to the
         * presenter to cancel; the negative button just closes the dialog.
         */
        private fun showCancelDialog(bean: OpenClassOrderBean, position: Int) {
            AlertDialog.Builder(itemView.context)
                    .setMessage("若您使用了优惠券/码,取消订单后仍可以继续使用。是否确定取消？")
                    .setNegativeButton("") { _, _ -> }.setPositiveButton("") { _, _ ->
                mPresenter.cancelOrder(bean, position)
            }.show()
        }

    }

    /**
     * Must be called before any unpaid countdown finishes, because the field it sets is lateinit
     * and is read in onFinish.
     */
    fun setOrderActionListener(implItemUnpaidOrderUnable: OrderActionListener) {
        this.mImplItemUnpaidOrderUnable = implItemUnpaidOrderUnable
    }

    /**
     * Called from the unpaid countdown's onFinish with the order and the adapter position it was
     * bound at, so that position may be out of date if the list changed since binding.
     */
    interface OrderActionListener {
        fun onUnpaidOrderAction(bean: OpenClassOrderBean, position: Int)

    }

}
