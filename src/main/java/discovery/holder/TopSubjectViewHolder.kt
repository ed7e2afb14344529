/*
 * Renders the home page's top subject block as a vertical inner list. The first subject is a large
 * card with title, image, video marker and read count, and the others are compact rows with name
 * and update time. Call create to inflate the holder, then bind with the subjects and a listener.
 * bind builds a new adapter over the list and wires the "more" link. Taps report the subject id to
 * the listener with "big" or "small".
 */
package discovery.holder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.image.NumberFormatter
import app.image.TimeUtils
import app.util.gone
import app.util.loadRound
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners.SubjectListener
import cn.sylatec.idxyer.model.TopSubject

/**
 * 首页头部专题
 */
class TopSubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * A null listener leaves the cards and the "more" link inert.
     */
    fun bind(subjectList: List<TopSubject>, listener: SubjectListener?) {
        setupList(subjectList, listener)

        val moreTv = itemView.findViewById<TextView>(ViewIds.discovery_top_subject_more_tv)
        moreTv.setOnClickListener { listener?.onSubjectMoreClick() }
    }

    private fun setupList(list: List<TopSubject>, listener: SubjectListener?) {
        // Both lookups return the same RecyclerView. It gets a new layout manager and a new
        // adapter on every bind, so the list always matches the given subjects.
        val view = itemView.findViewById<RecyclerView>(ViewIds.discovery_top_subject_rv)
        view.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        val topSubjectRV = itemView.findViewById<RecyclerView>(ViewIds.discovery_top_subject_rv)
        topSubjectRV.adapter = TopSubjectAdapter(list, listener)
    }

    inner class TopSubjectAdapter(private val subjects: List<TopSubject>, private val listener: SubjectListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * onCreateViewHolder treats any value other than TYPE_TOP as the bottom layout.
         */
        private val TYPE_TOP = 1
        private val TYPE_BOTTOM = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                TYPE_TOP -> {
                    return TopItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_subject_item_top, parent, false))
                }
                else -> {
                    return BottomItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_subject_item_bottom, parent, false))
                }
            }
        }

        override fun getItemCount(): Int {
            return subjects.size
        }

        override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
            // Holders are matched by class, so each position binds through the holder created for
            // its view type.
            when (vh) {
                is TopItemViewHolder -> vh.bind(subjects[position])
                is BottomItemViewHolder -> vh.bind(subjects[position])
            }
        }

        /**
         * With four subjects, position 0 becomes the big card and positions 1 to 3 become compact
         * rows.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) return TYPE_TOP
            return TYPE_BOTTOM
        }

        inner class TopItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bind(subject: TopSubject) {
                // Only the first entry of the subject's data fills the big card. If data is null
                // or empty, these views are not touched, but the click is still wired.
                val first = subject.data?.firstOrNull()
                if (first != null) {
                    itemView.findViewById<TextView>(ViewIds.discovery_subject_item_top_title_tv).setTextOrEmpty(subject.name)
                    itemView.findViewById<TextView>(ViewIds.discovery_subject_item_top_content_tv).setTextOrEmpty(first.title)
                    // Visibility is set in both branches so a recycled holder cannot keep the
                    // previous item's image state.
                    if (!TextUtils.isEmpty(first.mediaUrl)) {
                        itemView.findViewById<ImageView>(ViewIds.discovery_subject_item_top_iv).visible()
                        itemView.findViewById<ImageView>(ViewIds.discovery_subject_item_top_iv).loadRound(first.mediaUrl, 4)
                    } else {
                        itemView.findViewById<ImageView>(ViewIds.discovery_subject_item_top_iv).gone()
                    }

                    // The play marker depends only on the video URL, independent of whether an
                    // image is shown.
                    if (!TextUtils.isEmpty(first.mediaVideoUrl)) {
                        itemView.findViewById<ImageView>(ViewIds.discovery_subject_item_top_video_play_iv).visible()
                    } else {
                        itemView.findViewById<ImageView>(ViewIds.discovery_subject_item_top_video_play_iv).gone()
                    }

                    // The read count is formatted by NumberFormatter.formatWanZh and then inserted
                    // into the string resource template.
                    itemView.findViewById<TextView>(ViewIds.discovery_subject_item_top_view_tv).setTextOrEmpty(itemView.context.resources.getString(R.string.discovery_top_subject_item_view_count, NumberFormatter.formatWanZh(first.reads)))
                }
                itemView.setOnClickListener {
                    // "big" tells the listener the tap came from the first, large card.
                    listener?.onSubjectClick(subject.id.toInt(), "big")
                }
            }
        }

        inner class BottomItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bind(subject: TopSubject) {
                itemView.findViewById<TextView>(ViewIds.discovery_subject_item_bottom_title_tv).setTextOrEmpty(subject.name)
                // The update time is formatted by TimeUtils.formatTime before filling the
                // template.
                itemView.findViewById<TextView>(ViewIds.discovery_subject_item_bottom_update_tv).setTextOrEmpty(itemView.context.resources.getString(R.string.discovery_top_subject_item_update, TimeUtils.formatTime(subject.updateTime)))
                itemView.setOnClickListener {
                    // "small" marks taps on the compact rows.
                    listener?.onSubjectClick(subject.id.toInt(), "small")
                }
            }
        }
    }

    companion object TopSubjectViewHolderFactory {
        fun create(parent: ViewGroup): TopSubjectViewHolder {
            // Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
            return TopSubjectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_top_subject, parent, false))
        }
    }
}
