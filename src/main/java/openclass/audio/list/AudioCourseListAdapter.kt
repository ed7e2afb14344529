/*
 * Drives an expandable RecyclerView for one audio course: a header row from AudioCourseViewHolder,
 * chapter rows as groups and hour rows as children, all read from the presenter's data trees. The
 * header's callback and switchDataSource pick between presenter.dataTree and
 * presenter.reversedTree. Each hour bind rebuilds its last-studied tag, playing highlight, spinner
 * and download mark from presenter state. Tapping a published hour stores it as
 * lastPlayedPosition, restyles the row, calls refreshPlayState and passes a course model and the
 * published list to the ItemPlayListener. setItemPlayListener must run before any hour tap;
 * unpublished hours only show a toast.
 */
package openclass.audio.list

import analytics.PageEvent
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListPresenter
import cn.sylatec.idxyer.openclass.biz.audio.list.MoreEventDialog
import cn.sylatec.idxyer.openclass.biz.widget.BaseExpandableRecyclerAdapter
import cn.sylatec.idxyer.openclass.biz.widget.SpinLoadingView
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel

/**
 * The presenter is shared with the header, every row listener and MoreEventDialog, and its fields
 * are read again on each bind, so presenter changes show up only when rows are bound again.
 */
class AudioCourseListAdapter(private val presenter: AudioListPresenter) :
        BaseExpandableRecyclerAdapter<AudioCourseListAdapter.ChapterViewHolder, AudioCourseListAdapter.HourViewHolder>() {
    /**
     * lateinit: an hour tap before setItemPlayListener throws UninitializedPropertyAccessException
     * in onChildItemClick.
     */
    private lateinit var playListener: ItemPlayListener

    interface ItemPlayListener {
        /**
         * Receives the course model, the published list in play order and the id of the tapped
         * hour.
         */
        fun play(course: VideoCourseModel, list: List<VideoClassModel>, hourId: Int)
    }

    fun setItemPlayListener(listener: ItemPlayListener) {
        playListener = listener
    }

    /**切换数据源*/
    fun switchDataSource(isWantReversed: Boolean) {
        // true installs reversedTree and false installs dataTree; both trees come from the
        // presenter, not from this adapter.
        when (isWantReversed) {
            true -> {
                setDataTrees(presenter.reversedTree)
            }
            else -> {
                setDataTrees(presenter.dataTree)
            }
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AudioCourseViewHolder.create(parent)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.subitem_course_list_group, parent, false)
        return ChapterViewHolder(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_audio_course_list, parent, false)
        return HourViewHolder(view)
    }

    /**
     * Holders of any other type are skipped without binding.
     */
    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        if (holder is ChapterViewHolder) {
            holder.bindChapter(groupPosition)
        }
    }

    /**
     * payloads is not used; every child bind redraws the whole hour row.
     */
    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, payloads: Int) {
        if (holder is HourViewHolder) {
            holder.bindHour(groupPosition, childPosition)
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        if (holder is AudioCourseViewHolder) {
            // The header callback passes isPurchased as the flag, so a purchased course is listed
            // from reversedTree and any other course from dataTree.
            holder.bind(presenter) {
                switchDataSource(presenter.isPurchased)
            }
        }
    }

    /**更新折叠按钮UI*/
    override fun updateFoldState(isExpand: Boolean, holder: ChapterViewHolder, groupPosition: Int) {
        // Collapsed shows list_close and hides the divider; expanded shows list_open and shows it
        // again.
        with(holder.itemView) {
            when (isExpand) {
                false -> {
                    findViewById<ImageView>(R.id.video_cache_course_fold_iv).setImageResource(R.drawable.list_close)
                    gone(findViewById<View>(R.id.video_cache_divider_v))
                }
                true -> {
                    findViewById<ImageView>(R.id.video_cache_course_fold_iv).setImageResource(R.drawable.list_open)
                    visible(findViewById<View>(R.id.video_cache_divider_v))
                }
            }
        }
    }

    inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindChapter(groupPosition: Int) {
            with(itemView) {
                // groupPosition indexes dataTrees directly, and the cast to Chapter throws
                // ClassCastException if the tree holds another type.
                val tree = dataTrees[groupPosition]
                val chapter = tree.chapter as Chapter
                findViewById<TextView>(R.id.video_cache_course_title_tv).text = chapter.name
            }
        }
    }

    inner class HourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindHour(groupPosition: Int, childPosition: Int) {
            with(itemView) {
                val tree = dataTrees[groupPosition]
                // childPosition indexes this chapter's hours; the cast fails the same way if an
                // entry is not an Hour.
                val hour = tree.hours[childPosition] as Hour
                val duration = DateUtil.formatDurationChinese(hour.duration)
                visible(findViewById<TextView>(R.id.audio_list_position_tv))
                findViewById<TextView>(R.id.audio_list_position_tv).text = hour.position.toString()
                findViewById<TextView>(R.id.audio_list_sub_content_tv).text = hour.name
                findViewById<TextView>(R.id.audio_list_total_time_tv).text = duration

                // New listeners are made on each bind and capture this hour, so a recycled view
                // never keeps the listener of the hour it showed before.
                findViewById<ImageView>(R.id.audio_list_file_iv).setOnClickListener(FileClickListener(this@with, hour, this@HourViewHolder, groupPosition, childPosition))
                findViewById<ImageView>(R.id.audio_list_more_iv).setOnClickListener(MoreClickListener(this@with, hour, this@HourViewHolder, groupPosition, childPosition))

                // 是否上次播放
                when (presenter.lastPlayedHourId == hour.courseHourId) {
                    true -> {
                        findViewById<TextView>(R.id.audio_last_study_tips_tv).text = context.getString(R.string.audio_class_last_study)
                        findViewById<TextView>(R.id.audio_last_study_tips_tv).setBackgroundResource(R.drawable.bg_7c5dc7_stroke_two)
                        findViewById<TextView>(R.id.audio_last_study_tips_tv).setTextColor(ContextCompat.getColor(context, R.color.color_7c5dc7))
                        findViewById<TextView>(R.id.audio_last_study_tips_tv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                        visible(findViewById<TextView>(R.id.audio_last_study_tips_tv))
                    }
                    false -> {
                        gone(findViewById<TextView>(R.id.audio_last_study_tips_tv))
                    }
                }

                // 更新声音播放图标
                when {
                    // A row is drawn as playing only when lastPlayedPosition equals its id and
                    // isAllChecked holds. Drawing it marks hour.isPlayed, so later rows are grey,
                    // not dark: if hour 12 plays and hour 15 is then tapped, hour 12 rebinds with
                    // colour 999999 and list_pause.
                    presenter.lastPlayedPosition == hour.courseHourId && presenter.isAllChecked -> {
                        findViewById<TextView>(R.id.audio_list_sub_content_tv).setTextColor(ContextCompat.getColor(context, R.color.color_7c5dc7))
                        findViewById<ImageView>(R.id.audio_list_icon_iv).setImageResource(R.drawable.list_playing)
                        hour.isPlayed = true
                    }
                    else -> {
                        findViewById<TextView>(R.id.audio_list_sub_content_tv).setTextColor(if (!hour.isPlayed) {
                            ContextCompat.getColor(context, R.color.color_333333)
                        } else {
                            ContextCompat.getColor(context, R.color.color_999999)
                        })
                        findViewById<ImageView>(R.id.audio_list_icon_iv).setImageResource(R.drawable.list_pause)
                    }
                }

                // 播放圈圈
                var isDownloading = false
                // return@forEach only ends the current lambda call, not the loop, but the flag can
                // only become true, so the result is the same. The spinner shows when any
                // videoList entry has this hour's id.
                presenter.videoList.forEach {
                    if (it.videoId == hour.courseHourId) {
                        isDownloading = true
                        return@forEach
                    }
                }
                when (isDownloading) {
                    true -> {
                        visible(findViewById<SpinLoadingView>(R.id.audio_list_spin_loading))
                    }
                    false -> {
                        gone(findViewById<SpinLoadingView>(R.id.audio_list_spin_loading))
                    }
                }

                // 下载状态
                if ((presenter.courseDetail?.courseId ?: -1) != -1) {
                    var isDownloaded = false
                    // Every downloaded entry is checked, and duplicate ids give the same result.
                    presenter.downloadedVideos.forEach {
                        if (it.videoId == hour.courseHourId) {
                            isDownloaded = true
                        }
                    }
                    when (isDownloaded) {
                        true -> {
                            visible(findViewById<ImageView>(R.id.audio_list_download_state_iv))
                        }
                        false -> {
                            gone(findViewById<ImageView>(R.id.audio_list_download_state_iv))
                        }
                    }
                }
            }
        }

        inner class FileClickListener(private val itemView: View, private val hour: Hour, private val holder: HourViewHolder, private val groupPosition: Int, private val childPosition: Int) : View.OnClickListener {
            /**
             * The event is sent before the publish check, so taps on unpublished hours are logged
             * too; a null courseDetail gives the string "null" as object id.
             */
            override fun onClick(v: View) {
                PageEvent.newBuilder("app_e_openclass_open_audio_detail", "app_p_openclass_audio_list")
                        .setObjId(presenter.courseDetail?.courseId.toString())
                        .setExt(mapOf("classType" to 5, "AudioId" to hour.courseHourId))
                        .send()
                when (hour.isPublished) {
                    true -> {
                        // If courseDetail is null, a published hour opens nothing and no toast
                        // appears.
                        presenter.courseDetail?.apply {
                            AudioClassActivity.start(itemView.context, hour.courseHourId, this.courseId)
                        }
                    }
                    false -> {
                        ToastUtils2.showShort(itemView.context, itemView.context.resources.getString(R.string.audio_course_unable_tip))
                    }
                }
            }
        }

        inner class MoreClickListener(private val itemView: View, private val hour: Hour, private val holder: HourViewHolder, private val groupPosition: Int, private val childPosition: Int) : View.OnClickListener {
            override fun onClick(v: View) {
                // Published hours open the more-actions dialog; the context cast throws if the row
                // is not hosted in a FragmentActivity.
                when (hour.isPublished) {
                    true -> {
                        showMoreDialog(itemView.context as FragmentActivity, groupPosition, childPosition)
                    }
                    false -> {
                        ToastUtils2.showShort(itemView.context, itemView.context.resources.getString(R.string.audio_course_unable_tip))
                    }
                }
            }
        }
    }

    /**
     * Handles a tap on a whole hour row, apart from the file and more buttons.
     */
    override fun onChildItemClick(holder: HourViewHolder, groupPosition: Int, childPosition: Int) {
        with(holder.itemView) {
            val tree = dataTrees[groupPosition]
            val hour = tree.hours[childPosition] as Hour
            when (hour.isPublished) {
                false -> {
                    ToastUtils2.showShort(context, context.resources.getString(R.string.audio_course_unable_tip))
                }
                true -> {
                    // lastPlayedPosition is set first, so the check below depends only on
                    // isAllChecked.
                    presenter.lastPlayedPosition = hour.courseHourId

                    when (presenter.lastPlayedPosition == hour.courseHourId && presenter.isAllChecked) {
                        true -> {
                            findViewById<TextView>(R.id.audio_list_sub_content_tv).setTextColor(ContextCompat.getColor(context, R.color.color_7c5dc7))
                            findViewById<ImageView>(R.id.audio_list_icon_iv).setImageResource(R.drawable.list_playing)
                        }
                        else -> {
                            findViewById<TextView>(R.id.audio_list_sub_content_tv).setTextColor(if (!hour.isPlayed) {
                                ContextCompat.getColor(context, R.color.color_333333)
                            } else {
                                ContextCompat.getColor(context, R.color.color_999999)
                            })
                            findViewById<ImageView>(R.id.audio_list_icon_iv).setImageResource(R.drawable.list_pause)
                        }
                    }
                    // refreshPlayState from the base adapter runs after the tapped row has been
                    // restyled in place.
                    refreshPlayState()

                    // 播放所选音频
                    val courseModel = presenter.buildCourseModel()
                    val downloadVideos = presenter.publishedVideos
                    // If either the course model or the published list is null, the hour is marked
                    // and restyled but nothing plays.
                    if (courseModel != null && downloadVideos != null) {
                        when (presenter.isPurchased) {
                            true -> {
                                // reverse() reorders the returned list in place before play, in
                                // line with purchased courses being listed from reversedTree.
                                downloadVideos.reverse()
                                playListener.play(courseModel, downloadVideos, hour.courseHourId)

                            }
                            false -> {
                                playListener.play(courseModel, downloadVideos, hour.courseHourId)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showMoreDialog(activity: FragmentActivity, groupPosition: Int, childPosition: Int) {
        // The dialog gets the row positions and the shared presenter and is added under the tag
        // "more".
        val moreEventDialog = MoreEventDialog.newInstance(groupPosition, childPosition)
        moreEventDialog.setPresenter(presenter)
        moreEventDialog.show(activity.supportFragmentManager, "more")
    }
}
