/*
 * Renders one group-buy order row from the detail held by a GroupPresenter: course name, cover,
 * prices, member avatars, and a status-dependent action area. bind reads presenter.groupDetail and
 * leaves every view untouched when it is null. It then picks one of two avatar widgets by member
 * count and sets the status text, button and click targets from the status code. Only status 1
 * starts a countdown, kept in countDownTimer. Its ticks write the time fields and digit views, and
 * when it finishes it asks the presenter to reload the detail.
 */
package app.order.group

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.util.gone
import app.util.invisible
import app.util.loadLabelRound
import app.util.setBackgroundRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util3.DateUtil
import image.ImageLoader
import router.Router
import cn.sylatec.core.widget.coverView.CoverAdapter
import cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupAvatarAdapter
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupPresenter
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity
import cn.sylatec.idxyer.openclass.biz.widget.CountDownTimer2
import cn.sylatec.idxyer.openclass.biz.widget.GrouperUserView
import cn.sylatec.idxyer.openclass.biz.widget.MaxHeightRecycleView
import cn.sylatec.idxyer.openclass.biz.widget.SpacingItemDecoration
import cn.sylatec.idxyer.openclass.data.model.OrderGroupDetail

class GroupStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Written only by showTime as the last rendered breakdown of the remaining time, so they hold
     * nothing useful before the first tick.
     */
    private var hours: Int = 0
    private var minutes: Int = 0
    private var seconds: Int = 0
    /**
     * Used only when the group has five or fewer members; the larger-group path shows
     * GrouperUserView instead.
     */
    private var groupAdapter: GroupAvatarAdapter? = null
    /**
     * Reassigned on each bind, and read back later by click lambdas and timer callbacks, so those
     * callbacks use the presenter from the most recent bind.
     */
    private var presenter: GroupPresenter? = null
    /**
     * Running timer for an in-progress group; it is cancelled only by stopCountDown or by the next
     * startCountDown.
     */
    private var countDownTimer: CountDownTimer2? = null

    /**
     * Every branch below looks views up again with findViewById instead of caching them, so each
     * bind reflects the current layout state. A presenter without groupDetail produces no changes
     * at all.
     */
    fun bind(groupPresenter: GroupPresenter) {
        presenter = groupPresenter
        presenter?.groupDetail?.let { detail ->
            itemView.findViewById<TextView>(R.id.tv_group_order_course_name).apply {
                text = detail.courseName
            }
            itemView.findViewById<ImageView>(R.id.riv_group_order_course_cover).loadLabelRound(detail.courseListPic, true)
            // Shows the current price as a bold "¥" string in the view whose id says original
            // price.
            SpanBuilder.create("")
                .append("¥" + detail.currentPriceYuan)
                .bold()
                .into(itemView.findViewById(R.id.tv_group_order_orginal_price))
            // Builds two differently styled segments into one text: the 12sp grey label followed
            // by the 15sp orange group price.
            SpanBuilder.create("")
                .append("拼团价：")
                .size(DensityUtils.sp2px(itemView.context, 12f))
                .color(ContextCompat.getColor(itemView.context, R.color.color_999999))
                .append("¥ " + detail.groupPriceYuan)
                .size(DensityUtils.sp2px(itemView.context, 15f))
                .color(ContextCompat.getColor(itemView.context, R.color.color_fc993d))
                .build()
                .into(itemView.findViewById(R.id.tv_group_order_price))
            // Default card click opens the video detail route. Statuses 1, 2 and 3 each replace
            // this listener below, so it survives only for other status values.
            itemView.findViewById<ConstraintLayout>(R.id.csl_spell_group_info).setOnClickListener {
                Router.getInstance()
                    .build(itemView.context, "nativejump/videoDetail")
                    .withParam("id", detail.courseId)
                    .withParam("type", detail.courseType)
                    .navigate()
            }
            // More than five members switches to the GrouperUserView and hides the grid. For
            // example, nums = 8 uses the cover view, while nums = 3 uses a three-column grid.
            if (detail.nums > 5) {
                itemView.findViewById<MaxHeightRecycleView>(R.id.rv_grouper_avatar_list).gone()
                itemView.findViewById<GrouperUserView>(R.id.grouper_avatar_view).visible()
                itemView.findViewById<GrouperUserView>(R.id.grouper_avatar_view).setAdapter(object : CoverAdapter<OrderGroupDetail.Grouper>() {
                    override fun bindItem(context: Context, imageView: ImageView, bean: OrderGroupDetail.Grouper) {
                        // For a successful group (status 2), a member with no avatar URL gets the
                        // app logo. Any other case loads the URL with no_user as the placeholder.
                        if (detail.status == 2 && bean.avatar.isNullOrEmpty()) {
                            ImageLoader
                                .with(itemView.context)
                                .load(R.drawable.dxy_logo_icon)
                                .into(imageView)
                        } else {
                            ImageLoader
                                .with(itemView.context)
                                .load(bean.avatar)
                                .placeholder(R.drawable.no_user)
                                .into(imageView)
                        }
                    }
                })
                // The cover view's items come from the presenter's mAvatarList rather than from
                // detail.
                itemView.findViewById<GrouperUserView>(R.id.grouper_avatar_view).setData(groupPresenter.mAvatarList)
            } else {
                // Span count equals the member count so every avatar sits in one row. The fallback
                // of 5 is used only if groupDetail reads null at this moment.
                val layoutManager = GridLayoutManager(itemView.context, presenter?.groupDetail?.nums ?: 5)
                itemView.findViewById<MaxHeightRecycleView>(R.id.rv_grouper_avatar_list).layoutManager = layoutManager
                // The holder can be bound many times, and adding the spacing decoration on each
                // bind would stack the gaps; the count check keeps it to one.
                if (itemView.findViewById<MaxHeightRecycleView>(R.id.rv_grouper_avatar_list).itemDecorationCount == 0) {
                    itemView.findViewById<MaxHeightRecycleView>(R.id.rv_grouper_avatar_list).addItemDecoration(
                        SpacingItemDecoration(
                            0,
                            DensityUtils.dp2px(itemView.context, 16f)
                        )
                    )
                }
                // A new adapter is built on every bind from the current presenter, replacing the
                // previous one.
                groupAdapter = GroupAvatarAdapter(groupPresenter, 1)
                itemView.findViewById<MaxHeightRecycleView>(R.id.rv_grouper_avatar_list).adapter = groupAdapter
                // Turning off nested scrolling lets the avatar list move with its scrolling parent
                // instead of capturing the gesture itself.
                itemView.findViewById<MaxHeightRecycleView>(R.id.rv_grouper_avatar_list).isNestedScrollingEnabled = false
                itemView.findViewById<MaxHeightRecycleView>(R.id.rv_grouper_avatar_list).visible()
                itemView.findViewById<GrouperUserView>(R.id.grouper_avatar_view).gone()
                groupAdapter?.notifyDataSetChanged()
            }
            //订单状态(1-进行中、2-成功、3-失败)
            when (detail.status) {
                // In progress: start the timer, label the button "invite friends", hide the status
                // text and failure tip, and show the rules tip.
                1 -> {
                    startCountDown(itemView)
                    itemView.findViewById<Button>(R.id.btn_group_detail_action).setTextOrEmpty("邀请好友拼团")
                    itemView.findViewById<TextView>(R.id.tv_group_order_status).invisible()
                    itemView.findViewById<TextView>(R.id.tv_group_failed_tips).gone()
                    itemView.findViewById<TextView>(R.id.tv_group_rules_tips).visible()
                    // In this state the button only asks the presenter to refresh its view.
                    itemView.findViewById<Button>(R.id.btn_group_detail_action).setOnClickListener {
                        presenter?.refreshView()
                    }
                    // Course type 2 opens the video detail route and type 5 opens the audio
                    // course. Any other type makes the card click do nothing.
                    itemView.findViewById<ConstraintLayout>(R.id.csl_spell_group_info).setOnClickListener {
                        when (detail.courseType) {
                            2 -> {
                                Router.getInstance()
                                    .build(itemView.context, "nativejump/videoDetail")
                                    .withParam("id", detail.courseId)
                                    .withParam("type", detail.courseType)
                                    .navigate()
                            }
                            5 -> {
                                AudioCourseActivity.start(itemView.context, detail.courseId, 0)
                            }
                            else -> {
                            }
                        }
                    }
                }
                // Success: show "group succeeded", hide the deadline row and the failure tip, and
                // ask the presenter to load coupons.
                2 -> {
                    itemView.findViewById<TextView>(R.id.tv_group_order_status).apply {
                        text = "拼团成功"
                        visible()
                    }
                    itemView.findViewById<TextView>(R.id.tv_group_failed_tips).gone()
                    itemView.findViewById<LinearLayout>(R.id.group_order_dead_line).invisible()
                    presenter?.loadCoupons()
                    itemView.findViewById<Button>(R.id.btn_group_detail_action).setTextOrEmpty("去学习")
                    // Only the success state changes the button background.
                    itemView.findViewById<Button>(R.id.btn_group_detail_action).setBackgroundRes(R.drawable.bg_gradient_6249bf_corners_23_5)
                    // Button and card share the same targets here: type 2 opens video study, type
                    // 5 opens the audio list, and other types do nothing.
                    itemView.findViewById<Button>(R.id.btn_group_detail_action).setOnClickListener {
                        when (detail.courseType) {
                            2 -> {
                                VideoStudyActivity.start(itemView.context, detail.courseId, null, "", false)
                            }
                            5 -> {
                                AudioListActivity.start(itemView.context, detail.courseId)
                            }
                            else -> {
                            }
                        }
                    }
                    itemView.findViewById<ConstraintLayout>(R.id.csl_spell_group_info).setOnClickListener {
                        when (detail.courseType) {
                            2 -> {
                                VideoStudyActivity.start(itemView.context, detail.courseId, null, "", false)
                            }
                            5 -> {
                                AudioListActivity.start(itemView.context, detail.courseId)
                            }
                            else -> {
                            }
                        }
                    }
                }
                3 -> {
                    // This local shadows the hours field. The failure text reads "group failed
                    // after more than N hours", where N comes from detail.duration through
                    // DateUtil.formatHours.
                    val hours = DateUtil.formatHours(detail.duration.toLong())
                    itemView.findViewById<TextView>(R.id.tv_group_order_status).apply {
                        setTextOrEmpty("超过${hours}小时，拼团失败")
                        visible()
                    }
                    // Failure is the only state that shows the failure tip.
                    itemView.findViewById<TextView>(R.id.tv_group_failed_tips).visible()
                    itemView.findViewById<LinearLayout>(R.id.group_order_dead_line).invisible()
                    itemView.findViewById<Button>(R.id.btn_group_detail_action).setTextOrEmpty("重新拼团")
                    // The "group again" button and the card both go back to the course entry
                    // point, using the same type 2 and type 5 routing as the in-progress card.
                    itemView.findViewById<Button>(R.id.btn_group_detail_action).setOnClickListener {
                        when (detail.courseType) {
                            2 -> {
                                Router.getInstance()
                                    .build(itemView.context, "nativejump/videoDetail")
                                    .withParam("id", detail.courseId)
                                    .withParam("type", detail.courseType)
                                    .navigate()
                            }
                            5 -> {
                                AudioCourseActivity.start(itemView.context, detail.courseId, 0)
                            }
                            else -> {
                            }
                        }
                    }
                    itemView.findViewById<ConstraintLayout>(R.id.csl_spell_group_info).setOnClickListener {
                        when (detail.courseType) {
                            2 -> {
                                Router.getInstance()
                                    .build(itemView.context, "nativejump/videoDetail")
                                    .withParam("id", detail.courseId)
                                    .withParam("type", detail.courseType)
                                    .navigate()
                            }
                            5 -> {
                                AudioCourseActivity.start(itemView.context, detail.courseId, 0)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the digit and unit views and sets the "remaining" prefix, then replaces any existing
     * timer with a fresh one. Cancelling first keeps repeated binds from leaving two timers
     * writing to the same views.
     */
    private fun startCountDown(view: View) {
        view.findViewById<TextView>(R.id.tv_group_order_hour_time).visible()
        view.findViewById<TextView>(R.id.tv_group_order_hour).visible()
        view.findViewById<TextView>(R.id.tv_group_order_minutes_time).visible()
        view.findViewById<TextView>(R.id.tv_group_order_minutes).visible()
        view.findViewById<TextView>(R.id.tv_group_order_second_time).visible()
        view.findViewById<TextView>(R.id.tv_group_order_second).visible()
        view.findViewById<TextView>(R.id.tv_group_order_millisecond_time).visible()
        view.findViewById<TextView>(R.id.tv_group_order_time_tips).text = "剩余"
        presenter?.groupDetail?.let {
            // remainingTime is treated as seconds and multiplied by 1000 below, so 90 gives a
            // 90000 ms countdown.
            val endTime = it.remainingTime
            countDownTimer?.cancel()
            countDownTimer = null
            // Zero or negative leaves no timer running, and the digit views keep whatever text
            // they last had.
            if (endTime > 0) {
                countDownTimer = object : CountDownTimer2(endTime * 1000L, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        showTime(millisUntilFinished)
                    }

                    // Draws all zeros first, then asks the presenter to fetch the group detail
                    // again.
                    override fun onFinish() {
                        showTime(0L)
                        presenter?.loadGroupDetail()
                    }
                }
                // The timer is built with a 1000 ms interval and then set to 100. The tenths digit
                // written by showTime only changes when ticks arrive faster than once a second.
                countDownTimer?.setInterval(100)
                countDownTimer?.start()
            }
        }
    }

    private fun showTime(millisUntilFinished: Long) {
        // Splits the milliseconds into hours, minutes and seconds with division and remainders.
        // For 3723450 ms that gives hours 1, minutes 2 (123450 / 60000) and seconds 3 (3450 /
        // 1000). Hours are not capped at 24.
        hours = (millisUntilFinished / (60 * 60 * 1000)).toInt()
        minutes = (millisUntilFinished % (60 * 60 * 1000) / (60 * 1000)).toInt()
        seconds = (millisUntilFinished % (60 * 1000) / 1000).toInt()
        val millisecondFinished = millisUntilFinished.toString()
        // 取毫秒数的百位作为十分之一秒显示
        val mz = if (millisecondFinished.length < 3) {
            "0"
        } else {
            // Takes the hundreds digit of the millisecond count as tenths of a second: "3723450"
            // has length 7, so substring(4, 5) gives "4". Values below 100 fall into the length
            // check above and show "0".
            millisecondFinished.substring(millisecondFinished.length - 3, millisecondFinished.length - 2)
        }
        itemView.findViewById<TextView>(R.id.tv_group_order_hour_time).text = DateUtil.padTwoDigits(hours)
        itemView.findViewById<TextView>(R.id.tv_group_order_minutes_time).text = DateUtil.padTwoDigits(minutes)
        itemView.findViewById<TextView>(R.id.tv_group_order_second_time).text = DateUtil.padTwoDigits(seconds)
        itemView.findViewById<TextView>(R.id.tv_group_order_millisecond_time).text = mz
    }

    /**
     * The only way to stop the timer without starting a new one. Its callbacks keep updating this
     * row's views until it is cancelled or finishes.
     */
    fun stopCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    companion object {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
         */
        fun create(parent: ViewGroup?): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_group_status_info, parent, false)
            return GroupStatusViewHolder(itemView)
        }
    }
}
