/*
 * Shows the presenter's list of free literature entries in a RecyclerView. Items and count are
 * read straight from the presenter's mFreeLiteratureList, so the adapter keeps no copy of its own.
 * Each row shows the cover, title, intro, duration and comment count. A tap on a row sends an
 * analytics event and then opens LiteratureClassActivity for that entry.
 */
package cn.sylatec.idxyer.openclass.biz.literature.free

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.PageEvent
import app.application.R
import app.util.loadRound
import app.util2.WebTextUtils
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClassActivity
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean

class LiteratureFreeAdapter(private val mPresenter: LiteratureFreePresenter)
    : RecyclerView.Adapter<LiteratureFreeAdapter.AudioViewHolder>() {

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        // Positions index the presenter's list directly, so this lookup and getItemCount agree
        // only if each change to that list is followed by an adapter notification.
        val item = mPresenter.mFreeLiteratureList[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_free_audio, parent, false)
        return AudioViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mPresenter.mFreeLiteratureList.size
    }

    inner class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: LiteratureListBean) {
            //cover
            loadRound(itemView.findViewById(R.id.img_cover), item.coverPic, 4)
            //title
            itemView.findViewById<TextView>(R.id.tv_course_class_name).text = item.name
            //content
            itemView.findViewById<TextView>(R.id.tv_course_class_content).text = WebTextUtils.toSpanned(item.listIntro)
            //duration
            itemView.findViewById<TextView>(R.id.tv_course_hour_duration).text = DateUtil.formatDurationColon(item.duration)
            //comment
            itemView.findViewById<TextView>(R.id.tv_course_hour_comment).text = item.commentCount.toString()
            // A new listener is set on every bind, so a recycled row opens the entry it shows now,
            // not one it showed earlier.
            itemView.setOnClickListener(AudioItemClickListener(itemView, item))
        }

        private inner class AudioItemClickListener(val itemView: View, val item: LiteratureListBean)
            : View.OnClickListener {
            override fun onClick(v: View?) {
                // The event is sent before navigating, with the course id as object id and the
                // course hour id as AudioId.
                PageEvent.newBuilder("app_e_openclass_open_audio_detail", "app_p_openclass_audition_list")
                        .setObjId(item.courseId.toString())
                        .setExt(hashMapOf("classType" to 7,
                                "AudioId" to item.courseHourId))
                        .send()
                // courseHourId is passed before courseId, the argument order this start call
                // takes.
                LiteratureClassActivity.start(itemView.context, item.courseHourId, item.courseId)
            }
        }
    }

}
