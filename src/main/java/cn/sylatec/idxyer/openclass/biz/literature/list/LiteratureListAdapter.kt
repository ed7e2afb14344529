/*
 * Draws each hour's name and duration, plus a check icon that reflects isChecked. A row counts as
 * downloaded when its courseHourId equals a videoId in presenter.getCourseVideoList(courseId). A
 * downloaded row shows grey text and the download icon, and it has no click handler. Other rows
 * get a listener that checks the download list again at tap time. After a toggle, the listener
 * redraws the whole list and reports through AudioListCallback.onDataChanged.
 */
package cn.sylatec.idxyer.openclass.biz.literature.list

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListCallback
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import app.util3.DateUtil
import resources.R
import app.util2.ToastUtils2
import app.util.gone
import app.util.invisible
import app.util.visible

/**
 * Rows come from presenter.unlockedItems. A tap toggles isChecked unless that hour is already
 * downloaded.
 */
class LiteratureListAdapter(
        private val presenter: LiteratureListPresenter,
        private val callback: AudioListCallback
) : RecyclerView.Adapter<LiteratureListAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_audio_course_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // getItemCount reads the same list, so position stays inside unlockedItems as long as the
        // list is not changed without a notify.
        holder.bindItem(presenter.unlockedItems[position], position)
    }

    override fun getItemCount(): Int {
        return presenter.unlockedItems.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every view property set below is reset on each bind, because recycled holders keep the
         * state of the row they showed before.
         */
        fun bindItem(hourCourse: LiteratureListBean, position: Int) {
            val totalTimeStr = DateUtil.formatDurationChinese(hourCourse.duration)
            itemView.findViewById<TextView>(R.id.audio_list_sub_content_tv).text = hourCourse.name
            itemView.findViewById<TextView>(R.id.audio_list_total_time_tv).text = totalTimeStr
            itemView.findViewById<ImageView>(R.id.audio_list_file_iv).invisible()
            itemView.findViewById<ImageView>(R.id.audio_list_more_iv).invisible()

            // The last row hides its divider. For example, with 5 items position 4 hides it and
            // positions 0 to 3 show it.
            if (position == itemCount - 1) {
                itemView.findViewById<View>(R.id.v_audio_list_item_divide).gone()
            } else {
                itemView.findViewById<View>(R.id.v_audio_list_item_divide).visible()
            }

            // Hidden by default and made visible again only in the downloaded branch below.
            itemView.findViewById<ImageView>(R.id.audio_list_download_state_iv).gone()

            // This icon may be replaced by download_ed if the hour turns out to be downloaded.
            if (hourCourse.isChecked) {
                itemView.findViewById<ImageView>(R.id.audio_list_icon_iv).setImageResource(R.drawable.detail_complete_sel)
            } else {
                itemView.findViewById<ImageView>(R.id.audio_list_icon_iv).setImageResource(R.drawable.detail_complete)
            }
            // Resets the dark text colour, because a recycled holder may still carry the grey from
            // a downloaded row.
            itemView.findViewById<TextView>(R.id.audio_list_sub_content_tv).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_333333))

            // Linear scan that matches the list's videoId against this row's courseHourId.
            val list = presenter.getCourseVideoList(hourCourse.courseId)
            for (model in list) {
                if (model.videoId == hourCourse.courseHourId) {
                    itemView.findViewById<ImageView>(R.id.audio_list_icon_iv).setImageResource(R.drawable.download_ed)
                    itemView.findViewById<ImageView>(R.id.audio_list_download_state_iv).visible()
                    itemView.findViewById<TextView>(R.id.audio_list_sub_content_tv).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                    // a recycled view must not keep the listener of another item
                    itemView.setOnClickListener(null)
                    // The early return skips attaching the toggle listener, so a downloaded row
                    // cannot be checked.
                    return
                }
            }

            // The download list is read again on tap because a download may have finished after
            // this row was bound. In that case a toast is shown and isChecked stays unchanged.
            itemView.setOnClickListener {
                var hasDownload = false
                val list = presenter.getCourseVideoList(hourCourse.courseId)
                for (model in list) {
                    if (model.videoId == hourCourse.courseHourId) {
                        ToastUtils2.showShort(itemView.context, "该课时已下载")
                        hasDownload = true
                        break
                    }
                }
                if(hasDownload) return@setOnClickListener

                hourCourse.isChecked = !hourCourse.isChecked
                // Rebinds every row so all icons match the flags, then tells the owner that the
                // selection changed.
                notifyDataSetChanged()
                callback.onDataChanged()
            }
        }
    }
}
