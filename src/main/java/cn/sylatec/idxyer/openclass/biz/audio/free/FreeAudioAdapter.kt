package cn.sylatec.idxyer.openclass.biz.audio.free

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.application.R
import app.util.loadRound
import app.util2.WebTextUtils
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity
import cn.sylatec.idxyer.openclass.data.model.AudioCourseHour

/**
 * Rows of the presenter's free hours; a row opens that hour's audio page.
 */
class FreeAudioAdapter(private val mPresenter: FreeAudioPresenter)
    : RecyclerView.Adapter<FreeAudioAdapter.AudioViewHolder>() {

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        holder.bind(mPresenter.mFreeAudioList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_free_audio, parent, false)
        return AudioViewHolder(view)
    }

    override fun getItemCount(): Int = mPresenter.mFreeAudioList.size

    inner class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: AudioCourseHour) {
            loadRound(itemView.findViewById(R.id.img_cover), item.coverPic, 4)
            itemView.findViewById<TextView>(R.id.tv_course_class_name).text = item.name
            itemView.findViewById<TextView>(R.id.tv_course_class_content).text = WebTextUtils.toSpanned(item.listIntro)
            itemView.findViewById<TextView>(R.id.tv_course_hour_duration).text = DateUtil.formatDurationColon(item.duration)
            itemView.findViewById<TextView>(R.id.tv_course_hour_comment).text = item.commentCount.toString()
            itemView.setOnClickListener {
                AudioClassActivity.start(itemView.context, item.courseHourId, item.courseId)
            }
        }
    }
}
