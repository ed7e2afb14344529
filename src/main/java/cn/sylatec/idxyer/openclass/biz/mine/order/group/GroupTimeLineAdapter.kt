/*
 * Draws the group's timeline from GroupPresenter.mTimeLineList, one row per entry, newest first
 * because the presenter reverses the member list. Each row gets a line segment type from its
 * position, a marker and a name, and a formatted join time. When the group status is 3, row 0 is
 * the entry the presenter appended and is drawn in a failed style instead of as a member.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.openclass.biz.widget.TimeLineView
import cn.sylatec.idxyer.openclass.data.model.OrderGroupDetail
import app.util3.DateUtil
import app.util.setTextOrEmpty
import kotlinx.android.synthetic.main.item_group_join_time_line.view.*
import resources.R
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.WebTextUtils

class GroupTimeLineAdapter(private val mPresenter: GroupPresenter) : RecyclerView.Adapter<GroupTimeLineAdapter.TimeLineViewHolder>() {
    companion object {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLineViewHolder {
        // 参团成功成员绘制时间线
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_join_time_line, parent, false)
        return TimeLineViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mPresenter.mTimeLineList.size
    }

    override fun onBindViewHolder(viewHolder: TimeLineViewHolder, position: Int) {
        val grouper = mPresenter.mTimeLineList[position]
        viewHolder.bindGrouper(grouper, position)
    }

    inner class TimeLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindGrouper(grouper: OrderGroupDetail.Grouper, position: Int) {
            // 设置时间轴
            val type = when {
                position == 0 -> {
                    if (itemCount == 1) {
                        3
                    } else {
                        1
                    }
                }
                position == itemCount - 1 -> 2
                else -> 0
            }
            itemView.group_time_line.setLineType(type)

            // 拼团成员
            val joinInfo = if (position == mPresenter.mTimeLineList.size - 1) "" + grouper.username else grouper.username

            var timeSuffix = if (position == mPresenter.mTimeLineList.size - 1) "" else ""

            // If no group detail is loaded, neither the marker nor the name is set, and only the
            // time is written.
            mPresenter.groupDetail?.let {
                // Under status 3, row 0 replaces the name with a grey 16sp span and uses a 12dp
                // failed marker.
                if (it.status == 3
                        && position == 0) {
                    // 绘制拼团失败样式

                    // 拼团时间下标题
                    SpanBuilder.create("")
                            .append("")
                            .setTextSize(DensityUtils.sp2px(itemView.context, 16f))
                            .setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                            .into(itemView.findViewById(R.id.tv_grouper_name))
                    // 标记
                    itemView.group_time_line.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.time_line_failed_marker))
                    itemView.group_time_line.setMarkerSize(DensityUtils.dp2px(itemView.context, 12f))

                    // 时间
                    timeSuffix = ""
                } else {
                    // Other rows keep the layout's marker size and show the member name with HTML
                    // removed.
                    itemView.group_time_line.setMarker(ContextCompat.getDrawable(itemView.context, R.drawable.time_line_maker))
                    itemView.tv_grouper_name.text = WebTextUtils.cleanHtml(joinInfo)
                }
            }

            // The time is written on every row, including the failed row 0.
            itemView.tv_join_time.setTextOrEmpty(DateUtil.formatDateTime(grouper.joinTime).toString() + timeSuffix)
        }
    }
}
