/*
 * Lays out a RecyclerView of academic videos with up to two header rows in front: a recommendation
 * banner when recommends is non-empty and a category row when categories is non-empty.
 * getItemCount, getItemViewType and getVideo each work out the headers again from those two lists,
 * so all three must change together. categories, recommends and selectedId are plain vars, so the
 * caller has to notify the adapter after changing them.
 */
package cn.sylatec.idxyer.post.biz.academic.videolist

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.academic.follow.AcademicVideoViewHolder2
import app.academic.follow.VideoBannerHolder
import app.academic.follow.VideoPlaceholderHolder
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.RecommendVideoData
import cn.sylatec.idxyer.post.data.model.VideoSubCategory

/**
 * videos is read directly on each count and bind, so the caller's list decides what is shown; the
 * adapter keeps no copy of its own.
 */
class AcademicVideoListAdapter(private val videos: List<AcademicVideoBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val VIEW_TYPE_VIDEO = 1
    private val VIEW_TYPE_RECOMMEND = 2
    private val VIEW_TYPE_CATEGORY = 3
    var categories: List<VideoSubCategory> = arrayListOf()
    var recommends: List<RecommendVideoData> = arrayListOf()

    val videoPlayerId: Int
        get() = R.id.item_video_player

    var selectedId = 1101

    var categoryListener: AcademicVideoListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type outside the three constants falls back to a video row.
        return if (viewType == VIEW_TYPE_VIDEO) AcademicVideoViewHolder2.createViewHolder(parent) else if (viewType == VIEW_TYPE_CATEGORY) VideoPlaceholderHolder.create(parent) else if (viewType == VIEW_TYPE_RECOMMEND) VideoBannerHolder.create(parent) else AcademicVideoViewHolder2.createViewHolder(parent)
    }

    /**
     * Example: 10 videos with only categories gives 11 rows; with both categories and recommends
     * it gives 12.
     */
    override fun getItemCount(): Int {
        //只有视频
        return if (categories.isNullOrEmpty() && recommends.isNullOrEmpty())
            videos.size
        else if (categories.isNullOrEmpty() || recommends.isNullOrEmpty())
            videos.size + 1//多一个三联
        else
            videos.size + 2//四联
    }

    /**
     * The recommend banner comes first and the category row second; this order must match the
     * offsets subtracted in getVideo.
     */
    override fun getItemViewType(position: Int): Int {
        if (categories.isNullOrEmpty() && recommends.isNullOrEmpty()) {//只有视频
            return VIEW_TYPE_VIDEO
        } else if (!categories.isNullOrEmpty() && recommends.isNullOrEmpty()) {//只有菜单
            return if (position == 0) {
                VIEW_TYPE_CATEGORY
            } else {
                VIEW_TYPE_VIDEO
            }
        } else if (categories.isNullOrEmpty() && !recommends.isNullOrEmpty()) {//只有推荐
            return if (position == 0) {
                VIEW_TYPE_RECOMMEND
            } else {
                VIEW_TYPE_VIDEO
            }
        } else {//有推荐有菜单
            return if (position == 0) {
                VIEW_TYPE_RECOMMEND
            } else if (position == 1) {
                VIEW_TYPE_CATEGORY
            } else {
                VIEW_TYPE_VIDEO
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AcademicVideoViewHolder2)
            holder.run {
                setVideoListener(categoryListener)
                bindData(getVideo(position), selectedId)
            }
        else if (holder is VideoBannerHolder) {
            // toMutableList hands the banner a new list, so the banner only sees a changed
            // recommends after a rebind.
            holder.bindVideos(recommends.toMutableList())
        } else if (holder is VideoPlaceholderHolder) {
            holder.setCallback(categoryListener)
            holder.notifyLayoutPosition()
        }
    }

    /**
     * Subtracts the header count from the adapter position, so with both headers position 5 maps
     * to videos[3]. Header positions and anything past the end give null.
     */
    fun getVideo(position: Int): AcademicVideoBean? {
        var videoPos = position
        if (!categories.isNullOrEmpty() || !recommends.isNullOrEmpty()) {//多一个菜单
            if (!categories.isNullOrEmpty() && !recommends.isNullOrEmpty()) {
                videoPos -= 2
            } else {
                videoPos -= 1
            }
        }

        if (videoPos in 0 until videos.size)
            return videos[videoPos]
        return null
    }
}
