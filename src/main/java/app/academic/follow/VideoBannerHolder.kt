/*
 * Shows recommended videos as a horizontal list inside a single row. bindVideos hides the whole
 * row when the data is empty. Otherwise it installs a fresh layout manager and a
 * VideoBannerAdapter over the list, adds a divider once, and makes the row visible.
 */
package app.academic.follow

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.videolist.VideoBannerAdapter
import cn.sylatec.idxyer.post.data.model.RecommendVideoData
import cn.sylatec.core.widget.DividerItemDecoration

class VideoBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(viewGroup: ViewGroup): VideoBannerHolder =
                VideoBannerHolder(LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_academic_video_banner, viewGroup, false))
    }

    fun bindVideos(data: MutableList<RecommendVideoData>) {
        if (data.isEmpty()) {
            itemView.visibility = View.GONE
        } else {
            // A new layout manager and adapter are set on each bind, so a recycled holder shows
            // only the latest list.
            itemView.findViewById<RecyclerView>(R.id.item_video_banner_rv).layoutManager =
                    LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.item_video_banner_rv).adapter = VideoBannerAdapter(data)

            // 分割线
            if (itemView.findViewById<RecyclerView>(R.id.item_video_banner_rv).itemDecorationCount <= 0) {
                itemView.findViewById<RecyclerView>(R.id.item_video_banner_rv).addItemDecoration(DividerItemDecoration(itemView.context, 0).apply {
                    setDrawEdgeDividers(false)
                    // The drawable is applied only if it resolves; otherwise the decoration keeps
                    // its own default.
                    ContextCompat.getDrawable(itemView.context, R.drawable.divider_ffffff_sixteen)?.let { setDrawable(it) }
                })
            }

            // Needed because a recycled holder may have been hidden by an earlier empty bind.
            itemView.visibility = View.VISIBLE
        }
    }
}
