/*
 * Binds case posts from the list it holds into recycler rows. Each row shows the title, a read
 * count with an optional favourites count, a level badge, a paid tag and a cover chosen by media
 * type. Each bind looks up views by id and sets the visibility of every varying view explicitly,
 * so a recycled row never keeps the previous post's state. Tapping a row opens the post's detail
 * screen by post id.
 */
package cn.sylatec.idxyer.caselib.biz

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import account.UserManager
import app.util.loadRound
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity

class CasePostListAdapter(val postList: ArrayList<CasePostItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_case_lib_post_list, parent, false)
        return PostViewHolder(inflate)
    }

    override fun getItemCount(): Int = postList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PostViewHolder).bind(position)
    }

    inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            // A position outside the list leaves the row as it was last bound.
            if (position < 0 || postList.size <= position) {
                return
            }
            val post = postList[position]
            itemView.findViewById<TextView>(R.id.item_case_post_title_tv).apply {
                text = post.title
            }
            // Example: 120 reads and 3 favourites give "120 人看过 · 3 收藏", while 0 favourites leave
            // only the read count.
            val sb = StringBuilder("${post.reads} 人看过")
            if (post.favorites > 0) {
                sb.append(" · ")
                sb.append("${post.favorites} 收藏")
            }
            itemView.findViewById<TextView>(R.id.item_case_post_reads_tv).apply {
                text = sb.toString()
            }
            val requireLevel = post.requireLevel
            // The current user's level decides the badge: it appears only when the post requires a
            // higher level than the user has.
            val level = UserManager.getInstance().getUserLevel()

            itemView.findViewById<ImageView>(R.id.item_case_post_level_tag).apply {
                if (requireLevel <= level) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    // Levels 1 and 2 have their own badges, and any other value that passed the
                    // check above uses the third.
                    when (post.requireLevel) {
                        1 -> setImageResource(R.drawable.case_v1)
                        2 -> setImageResource(R.drawable.case_v2)
                        else -> setImageResource(R.drawable.case_v3)
                    }
                }
            }
            itemView.findViewById<ImageView>(R.id.item_case_post_dingdang_tag).apply {
                // The tag shows whenever requireEmoney is positive.
                if (post.requireEmoney > 0) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // Only mediaType 1 and 2 show a cover; any other value hides both the cover and the
            // video marker.
            when (post.mediaType) {
                // image post: cover from the first image
                1 -> {
                    itemView.findViewById<ImageView>(R.id.item_case_post_iv).apply {
                        visibility = View.VISIBLE
                    }
                    itemView.findViewById<ImageView>(R.id.item_case_post_video_tag).apply {
                        visibility = View.GONE
                    }
                    val images = post.imageList
                    // A null or empty image list gives a null cover URL.
                    val coverUrl = if (!images.isNullOrEmpty()) {
                        images[0].url
                    } else {
                        null
                    }
                    itemView.findViewById<ImageView>(R.id.item_case_post_iv)?.let { iv ->
                        iv.loadRound(coverUrl, 2,scale = true)
                    }
                }
                // video post: cover from the first video
                2 -> {
                    itemView.findViewById<ImageView>(R.id.item_case_post_iv).apply {
                        visibility = View.VISIBLE
                    }
                    itemView.findViewById<ImageView>(R.id.item_case_post_video_tag).apply {
                        visibility = View.VISIBLE
                    }
                    val videos = post.videoList
                    // As with images, no videos means a null cover URL, while the cover view and
                    // video marker stay visible.
                    val coverUrl = if (!videos.isNullOrEmpty()) {
                        videos[0].coverUrl
                    } else {
                        null
                    }
                    itemView.findViewById<ImageView>(R.id.item_case_post_iv)?.let { iv ->
                        iv.loadRound(coverUrl, 2, scale = true)
                    }
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.item_case_post_iv).apply {
                        visibility = View.GONE
                    }
                    itemView.findViewById<ImageView>(R.id.item_case_post_video_tag).apply {
                        visibility = View.GONE
                    }
                }
            }
            // The listener captures this bind's post, and setting it again on a recycled row
            // replaces the old one.
            itemView.setOnClickListener {
                PostDetailActivity.launch(itemView.context, post.postId)
            }
        }
    }
}
