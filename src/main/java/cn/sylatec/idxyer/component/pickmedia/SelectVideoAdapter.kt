/*
 * Shows a grid of videos from which the user can pick up to maxCount, optionally led by an extra
 * cell at position 0 that calls the listener's detachView instead of picking. Picks are kept in
 * order in selected, and each picked MediaEntity stores its 1-based order in number, which drives
 * the numbered badge; 0 means not picked. toggleSelection adds and removes picks: it checks
 * duration and the limit, renumbers, reports the new count and rebinds every row so dimming and
 * badges follow. setVideoSelectListener must be called before any cell is clicked.
 */
package cn.sylatec.idxyer.component.pickmedia

import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.clearLeftDrawable
import app.util.gone
import app.util.loadRound
import app.util.setLeftDrawable
import app.util.visible
import app.util2.AppConstants
import analytics.PageEvent
import cn.sylatec.idxyer.R
import cn.sylatec.library.compressor.model.MediaEntity
import java.util.Formatter
import java.util.Locale
import message.MessageUtils

/**
 * 选择视频的 adapter
 */
class SelectVideoAdapter(private val images: MutableList<MediaEntity>, private val maxCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, every position is shifted by one: position 0 is the extra cell and images[p - 1]
     * sits at position p.
     */
    private var showCameraItem = true

    /**
     * Insertion order equals badge order: selected[i].number is i + 1 for every entry, which
     * toggleSelection's renumbering keeps true.
     */
    private val selected = mutableListOf<MediaEntity>()

    /**
     * Used by clicks on both kinds of cell; because it is lateinit, a click before
     * setVideoSelectListener throws.
     */
    private lateinit var videoSelectListener: VideoSelectListener

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindVideoHolder(holder as VideoHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createVideoHolder(parent, viewType)
    }

    /**
     * 获得选择的视频的最大值
     */
    fun getMaxCount(): Int {
        return maxCount
    }

    fun setShowCameraItem(show: Boolean) {
        showCameraItem = show
    }

    fun createVideoHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        return VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.take_video_item, parent, false))
    }

    override fun getItemCount(): Int {
        // For example, 5 videos give 6 items with the extra cell and 5 without it.
        return if (showCameraItem) images.size + 1 else images.size
    }

    fun bindVideoHolder(holder: VideoHolder, position: Int) {
        if (showCameraItem) {
            // Position 0 gets a null entity and is drawn as the extra cell; position 3 binds
            // images[2].
            if (position > 0)
                holder.bindItemAt(images[position-1], position)
            else
                holder.bindItemAt(null, 0)
        } else {
            // This path records no position on the entity.
            holder.bindItem(images[position])
        }
    }

    /**
     * 获取被选中的视频数据
     */
    fun getSelectedItems(): List<MediaEntity> {
        // Returns the adapter's own list, so later selection changes show through to the caller.
        return selected
    }

    fun clearSelection() {
        // Numbers are reset before clearing, so no entity keeps a badge number after it leaves the
        // list. No rows are refreshed here, so they change on their next bind.
        for (mediaEntity in selected) {
            mediaEntity.number = 0
        }
        selected.clear()
    }

    fun setVideoSelectListener(videoSelectListener: VideoSelectListener) {
        this.videoSelectListener = videoSelectListener
    }

    /**
     * 视频选中与取消选中状态的统一接口
     */
    interface VideoSelectListener {

        /**
         * 视频被选中或取消时的回调
         *
         * @param count 已经被选中的视频数
         */
        fun onSelectionChanged(count: Int)

        fun detachView()
    }

    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(item: MediaEntity) {
            updateState(item)
            itemView.setOnClickListener { toggleSelection(item) }
        }

        fun bindItemAt(mediaEntity: MediaEntity?, position : Int) {
            // Stores the adapter position on the entity; with the extra cell shown, images[2] gets
            // 3.
            mediaEntity?.position = position
            if (position != 0) {
                itemView.findViewById<TextView>(R.id.select_video_marked).visible()
                itemView.findViewById<ImageView>(R.id.record_video_image).scaleType = ImageView.ScaleType.FIT_XY
                if (mediaEntity != null) {
                    updateState(mediaEntity)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.record_video_image).setImageResource(R.drawable.album_icon_video)
                itemView.findViewById<ImageView>(R.id.record_video_image).scaleType = ImageView.ScaleType.CENTER
                itemView.findViewById<TextView>(R.id.select_video_marked).gone()
                itemView.findViewById<TextView>(R.id.record_video_duration).gone()
                // The extra cell is drawn faded once the limit is reached, which matches the
                // dialog its click shows in that state.
                if (selected.size < maxCount) {
                    itemView.findViewById<ImageView>(R.id.record_video_image).alpha = 1f
                } else {
                    itemView.findViewById<ImageView>(R.id.record_video_image).alpha = 0.25f
                }
            }
            itemView.setOnClickListener {
                if (position != 0){
                    if (mediaEntity != null) {
                        toggleSelection(mediaEntity)
                    }
                } else {
                    PageEvent.newBuilder("app_e_feed_write_func_video_recd",
                            "app_p_post_video_select").send()
                    // The extra cell hands off to detachView only while there is room; at the
                    // limit it shows the same dialog as picking another video.
                    if (selected.size < maxCount) {
                        videoSelectListener.detachView()
                    } else {
                        val dialogBuilder = android.support.v7.app.AlertDialog.Builder(itemView.context)
                        dialogBuilder.setMessage("本次最多能插入 ".plus(maxCount).plus(" 个视频"))
                                .setTitle(R.string.alert)
                                .setPositiveButton(R.string.i_know_ok) { _, _ -> }
                        dialogBuilder.show()
                    }
                }
            }
        }

        /**
         * 根据状态改变当前item
         */
        private fun updateState(mediaEntity: MediaEntity) {
            // A picked entity shows its number. An unpicked one shows the empty radio badge: fully
            // visible while picks remain, or faded with the marker hidden once maxCount is
            // reached.
            if (mediaEntity.number > 0) {
                itemView.findViewById<ImageView>(R.id.record_video_image).alpha = 1f
                itemView.findViewById<TextView>(R.id.record_video_duration).alpha = 1f
                itemView.findViewById<TextView>(R.id.select_video_marked).visible()
                setNumberBadge(mediaEntity.number.toString())
            } else {
                if (selected.size < maxCount) {
                    itemView.findViewById<ImageView>(R.id.record_video_image).alpha = 1f
                    itemView.findViewById<TextView>(R.id.select_video_marked).visible()
                    itemView.findViewById<TextView>(R.id.record_video_duration).alpha = 1f
                } else {
                    itemView.findViewById<ImageView>(R.id.record_video_image).alpha = 0.25f
                    itemView.findViewById<TextView>(R.id.select_video_marked).gone()
                    itemView.findViewById<TextView>(R.id.record_video_duration).alpha = 0.5f
                }
                resetBadge(itemView.findViewById<TextView>(R.id.select_video_marked))
            }
            // Duration text and thumbnail are set in every state because a recycled view may still
            // show another video's values.
            itemView.findViewById<TextView>(R.id.record_video_duration).visible()
            itemView.findViewById<TextView>(R.id.record_video_duration).text = formatDuration(mediaEntity.duration)
            loadRound(itemView.findViewById<ImageView>(R.id.record_video_image), mediaEntity.localPath, isCircle = false)
        }

        /**
         * 视频选中或取消选中
         */
        private fun toggleSelection(mediaEntity: MediaEntity) {
            // Milliseconds are cut to whole seconds: 2999 ms gives 2 and is refused, while 3000 ms
            // gives 3 and passes.
            val duration = mediaEntity.duration / 1000L
            if (duration < 3) {
                MessageUtils.showToast(itemView.context, "视频时长必须大于 3 秒！")
                return
            }
            // One extra whole second is allowed: a clip of maxVideoDurationSeconds + 1 seconds
            // passes, and one second more is refused. The message shows the limit in whole minutes
            // by integer division.
            if (duration > AppConstants.maxVideoDurationSeconds + 1) {
                MessageUtils.showToast(itemView.context, "视频时长必须小于 " + AppConstants.maxVideoDurationSeconds / 60 + " 分钟！")
                return
            }
            if (mediaEntity.number != 0) {
                // Removing a pick shifts later picks down. With A=1, B=2, C=3, removing B gives
                // deleteNumber 1 and leaves [A, C], and the loop sets C to 2.
                val deleteNumber = mediaEntity.number - 1
                mediaEntity.number = 0
                selected.remove(mediaEntity)
                for (i in deleteNumber until selected.size) {
                    //更新后续序号
                    selected[i].number = i + 1
                }
                itemView.findViewById<ImageView>(R.id.record_video_image).alpha = 1f
                itemView.findViewById<TextView>(R.id.select_video_marked).visible()
                itemView.findViewById<TextView>(R.id.record_video_duration).alpha = 1f
                resetBadge(itemView.findViewById<TextView>(R.id.select_video_marked))
                videoSelectListener.onSelectionChanged(selected.size)
            } else {
                if (selected.size < maxCount) {
                    // A new pick takes the next number, so the third pick gets 3; at the limit
                    // nothing changes and a dialog explains the cap.
                    mediaEntity.number = selected.size + 1
                    selected.add(mediaEntity)
                    setNumberBadge(mediaEntity.number.toString())
                    videoSelectListener.onSelectionChanged(selected.size)
                } else {
                    val dialogBuilder = android.support.v7.app.AlertDialog.Builder(itemView.context)
                    dialogBuilder.setMessage("本次最多能插入 ".plus(maxCount).plus(" 个视频"))
                            .setTitle(R.string.alert)
                            .setPositiveButton(R.string.i_know_ok) { _, _ -> }
                    dialogBuilder.show()
                }
            }
            // All rows are rebound because one pick can change other rows: their numbers, their
            // faded state at the limit and the extra cell's alpha.
            notifyDataSetChanged()
        }

        private fun setNumberBadge(text: String) {
            val numberView = itemView.findViewById<TextView>(R.id.select_video_marked)
            if (numberView != null) {
                numberView.background = createOvalBackground(ContextCompat.getColor(itemView.context, R.color.color_9a7acf))
                numberView.clearLeftDrawable()
                numberView.text = text
            }
        }

        private fun resetBadge(numberView: TextView) {
            // Clearing the background and text and adding the radio drawable undoes everything
            // setNumberBadge sets.
            numberView.background = null
            numberView.setLeftDrawable(R.drawable.album_radiobtn_normal)
            numberView.text = ""
        }
    }

    /**
     * Builds a new oval drawable filled with color on each call, so badges never share one
     * drawable.
     */
    fun createOvalBackground(color:Int): Drawable {
        val shapeDrawable = ShapeDrawable(OvalShape())
        val paint = shapeDrawable.paint
        paint.color = color
        return shapeDrawable
    }

    fun formatDuration(duration: Long): String {
        // Takes milliseconds and formats only values above 0 and below 24 hours; anything else,
        // including 0 and negatives, gives "00:00".
        if (duration > 0 && duration < 3600 * 1000 * 24) {
            val totalSeconds = duration / 1000
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600
            val stringBuilder = StringBuilder()
            val formatter = Formatter(stringBuilder, Locale.getDefault())
            // Hours appear only when nonzero: 3723000 ms gives "1:02:03", while 65000 ms gives
            // "01:05".
            return if (hours > 0) {
                formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            } else {
                formatter.format("%02d:%02d", minutes, seconds).toString()
            }
        } else return "00:00"
    }
}
