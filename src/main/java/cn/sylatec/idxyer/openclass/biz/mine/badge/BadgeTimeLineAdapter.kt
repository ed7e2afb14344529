/*
 * Renders a horizontal badge timeline where each row has a centre dot, connecting lines on either
 * side and text with the level and date. The first and last rows are invisible spacers, and the
 * second and second-to-last rows drop their outer connecting line so the line stops at the real
 * ends. bind sets the dot icon and line visibility, then calls bindBadgeText for the level tag and
 * the date or upgrade text. Tapping a dot reports its adapter position to the listener set through
 * setOnTimePointClickListener.
 */
package cn.sylatec.idxyer.openclass.biz.mine.badge

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import resource.R
import app.util.gone
import app.util.invisible
import app.util.setBackgroundRes
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import kotlinx.android.synthetic.main.item_badge_time_line.view.*

class BadgeTimeLineAdapter(private var badgeTypeList: ArrayList<BadgeTypeList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class TimeLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * position is the adapter position and is needed to pick the spacer and end cases. For
         * example, with 5 items rows 0 and 4 are hidden, row 1 loses its left line, row 3 loses
         * its right line, and row 2 keeps both.
         */
        fun bind(item: BadgeTypeList, position: Int) {
            // The click handler captures the position at bind time. setOnTimePointClickListener
            // must have been called before any dot is tapped, or the lateinit field throws.
            itemView.iv_center_dot.setOnClickListener {
                clickListener.onTimePointClick(position)
            }
            when(position){
                // Branches are checked in order, so with 2 items both rows are hidden, and with 3
                // items row 1 matches the "1" branch and keeps only its right line.
                0, badgeTypeList.size - 1 -> {
                    // invisible keeps the row's width, so the spacers still take up room. The
                    // early return skips all other binding for them.
                    itemView.invisible()
                    return
                }
                1 -> {
                    itemView.v_left_time_line.gone()
                    itemView.v_right_time_line.visible()
                }
                badgeTypeList.size - 2 -> {
                    itemView.v_right_time_line.gone()
                    itemView.v_left_time_line.visible()
                }
                else -> {
                    itemView.v_left_time_line.visible()
                    itemView.v_right_time_line.visible()
                }
            }
            // Recycled views may have been made invisible as spacers, so each real row is shown
            // again here.
            itemView.visible()
            // Status 1 gets the lock_y icon, and every other status gets carry_out2.
            if (item.bageStatus != 1) {
                itemView.iv_center_dot.setImageResource(R.drawable.carry_out2)
            } else {
                itemView.iv_center_dot.setImageResource(R.drawable.lock_y)
            }
            val ctx = itemView.context
            bindBadgeText(ctx, item, itemView.tv_center_receive_time, itemView.tv_badge_level)
        }
    }

    private lateinit var clickListener: OnTimePointClickListener

    private var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTimeLineHolder(parent,viewType)
    }

    // Every holder comes from createTimeLineHolder, so the cast holds.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as TimeLineViewHolder,position)
    }

    // viewType is ignored because there is only one row layout. The view is inflated without
    // attaching it, and RecyclerView adds it itself.
    fun createTimeLineHolder(parent: ViewGroup, viewType: Int): TimeLineViewHolder {
        return TimeLineViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_badge_time_line,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = badgeTypeList.size

    fun bindViewHolder(holder: TimeLineViewHolder, position: Int) {
        val badgeItem = badgeTypeList[position]
        holder.bind(badgeItem, position)
    }

    fun setOnTimePointClickListener(implOnTimePointClick: OnTimePointClickListener) {
        clickListener = implOnTimePointClick
    }

    // Stores the position, then rebinds every row.
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    interface OnTimePointClickListener {
        fun onTimePointClick(position: Int)
    }

    // Type 1 hides the level tag and shows remainAmountYuan (null becomes empty). Other types show
    // badgeLevel in a tag styled by status and use remainAmount.
    fun bindBadgeText(
        context: Context,
        item: BadgeTypeList,
        textView: TextView,
        tvLevel: TextView
    ) {
        var diff = ""
        var mName = ""
        var desc = ""
        var badgeLv = ""
        when (item.badgeType) {
            1 -> {
                tvLevel.gone()
                mName = ""
                badgeLv = item.remainAmountYuan ?: ""
            }
            else -> {
                val id = item.badgeLevel
                tvLevel.setTextOrEmpty("$id")
                tvLevel.visible()
                if (item.bageStatus == 1) {
                    tvLevel.setTextColorRes(R.color.color_ffffff)
                    tvLevel.setBackgroundRes(R.drawable.bg_999999_corners_8)
                } else {
                    tvLevel.setTextColorRes(R.color.color_6d5010)
                    tvLevel.setBackgroundRes(R.drawable.bg_gradient_edc05e_f7e297_corners_8)
                }
                when (item.badgeType) {
                    2 -> {
                        mName = ""
                        desc = ""
                    }
                    3 -> {
                        mName = ""
                        desc = ""
                    }
                    4 -> {
                        mName = ""
                        desc = ""
                    }
                }
                badgeLv = item.remainAmount.toString()
            }
        }
        // The level tag is styled before this check, so locked (status 1) rows keep their tag and
        // only their text is cleared.
        if (item.bageStatus == 1) {
            textView.setTextOrEmpty("")
            return
        }
        val time = DateUtil.formatDateTimeWithPattern(item.createdTime, "yyyy.MM.dd")
        // The check uses remainAmount even for type 1. Example: type 3, remainAmount 5 gives the
        // date, the upgrade prompt, then " 5 " in color_fc993d, all at 12sp. reset ends each
        // styled segment.
        if (item.remainAmount > 0) {
            SpanBuilder.from(diff)
                    .append("${time}")
                    .size(DensityUtils.spToPx(context, 12f))
                    .append("距升级徽章还需${desc}")
                    .size(DensityUtils.spToPx(context, 12f))
                    .reset()
                    .append(" ${badgeLv} ")
                    .color(ContextCompat.getColor(context, R.color.color_fc993d))
                    .size(DensityUtils.spToPx(context, 12f))
                    .reset()
                    .append(mName)
                    .size(DensityUtils.spToPx(context, 12f))
                    .reset()
                    .into(textView)
        } else {
            // With nothing left to reach, only the formatted date is shown.
            textView.setTextOrEmpty("${time}")
        }
    }

}
