package notes.view

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.visible
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList.ChapterGroup
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Hour
import openclass.R

/**
 * Expandable chapter list: each group is a chapter, each sub item an hour. Hour rows are tinted by
 * selectedHourId; the list is indexed straight into mDataTree, so group and sub indices must stay
 * in range of it.
 */
class ChapterTreeAdapter(dateTree: ArrayList<ChapterGroup<Chapter, Hour>>) : ExpandableList<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {

    /**
     * Must be set through setHourClickListener before any hour row is bound, since
     * onBindHourViewHolder calls it; otherwise lateinit access throws.
     */
    private lateinit var mImplItemClick: HourClickListener
    private var selectedHourId: Int = 0
    /**
     * Layout position of the last bound row whose hour matched selectedHourId. It stays at its old
     * value until a matching row is bound again, and remains 0 when no row has matched yet.
     */
    var playingPosition: Int = 0
        private set
    private val mDataTree = dateTree

    override fun onCreateGroupViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_popup_course_chapter, parent, false)
        return ChapterViewHolder(view)
    }

    override fun onCreateSubViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_popup_course_hour, parent, false)
        return HourViewHolder(view)
    }

    /**
     * The holder arrives untyped; the cast fails on anything other than a ChapterViewHolder or
     * null.
     */
    override fun onGroupToggled(isExpanded: Boolean, holder: RecyclerView.ViewHolder?, position: Int) {
        updateGroupArrow(isExpanded, holder as ChapterViewHolder?, position)
    }

    /**
     * Binding an hour row reports that hour to the click listener straight away.
     */
    override fun onBindHourViewHolder(holder: RecyclerView.ViewHolder?, groupPosition: Int, hourPosition: Int) {
        val viewHolder = holder as HourViewHolder?

        onHourClicked(viewHolder, groupPosition, hourPosition)
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder?, groupItemIndex: Int) {
        if (holder is ChapterViewHolder) {
            val chapterGroup = mDataTree[groupItemIndex]
            val chapter = chapterGroup.groupItem
            holder.bindChapter(chapter, groupItemIndex)
        }
    }

    override fun onBindSubItemViewHolder(holder: RecyclerView.ViewHolder?, groupItemIndex: Int, subItemIndex: Int, keyRectSize: Int) {
        if (holder is HourViewHolder) {
            val chapterGroup = mDataTree[groupItemIndex]
            val hour = chapterGroup.subItems[subItemIndex]
            holder.bindHour(hour, groupItemIndex, subItemIndex)
        }
    }

    /**
     * A null holder or one without an item view leaves the arrow untouched. Collapsed shows
     * list_close, expanded shows list_open.
     */
    fun updateGroupArrow(isExpanded: Boolean, holder: ChapterViewHolder?, position: Int) {
        holder?.itemView?.let {
            if (!isExpanded){
                it.findViewById<ImageView>(R.id.iv_group_arrow).setImageResource(R.drawable.list_close)
            } else {
                it.findViewById<ImageView>(R.id.iv_group_arrow).setImageResource(R.drawable.list_open)
            }
        }
    }

    fun onHourClicked(holder: HourViewHolder?, groupItemIndex: Int, subItemIndex: Int) {
        mImplItemClick.onHourClick(mDataTree[groupItemIndex].subItems[subItemIndex], groupItemIndex)
    }

    /**
     * Rebinds every row so the old selection loses its highlight and the new one gains it.
     * playingPosition is then updated during that rebind.
     */
    fun setSelectedHourId(hourId: Int){
        selectedHourId = hourId
        notifyDataSetChanged()
    }

    fun setHourClickListener(implItemClick: HourClickListener) {
        mImplItemClick = implItemClick
    }

    interface HourClickListener {
        fun onHourClick(hour: Hour, groupPosition: Int)
    }

    class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindChapter(chapter: Chapter, pos: Int) {
            itemView.findViewById<TextView>(R.id.tv_chapter_name).text = chapter.name
        }
    }

    inner class HourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindHour(hour: Hour, groupPosition: Int, hourPosition: Int) {
            itemView.findViewById<TextView>(R.id.tv_hour_name).text = hour.name
            // Only the hour whose courseHourId equals selectedHourId is highlighted. The else
            // branch resets colour and icon, because recycled rows may still carry the highlight.
            if (selectedHourId == hour.courseHourId){
                itemView.findViewById<TextView>(R.id.tv_hour_name).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_b293ff))
                itemView.findViewById<ImageView>(R.id.iv_video_play).setImageResource(R.drawable.video_playing)
                playingPosition = layoutPosition
            } else {
                itemView.findViewById<TextView>(R.id.tv_hour_name).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                itemView.findViewById<ImageView>(R.id.iv_video_play).setImageResource(R.drawable.video_play_list)
            }

            // hourType 1 shows the trial label. Every other value hides it, so recycled rows never
            // keep it.
            if (hour.hourType == 1){
                itemView.findViewById<TextView>(R.id.tv_try_play_label).visible()
            } else {
                itemView.findViewById<TextView>(R.id.tv_try_play_label).gone()
            }

        }
    }
}
