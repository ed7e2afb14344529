/*
 * Binds recommended videos as cards with an optional colored tag, a title split across two text
 * views, a rounded background image and a link opened on tap. The adapter only forwards each item
 * to its private holder, which it builds through the Factory companion.
 */
package cn.sylatec.idxyer.post.biz.academic.videolist

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.ImageOptions
import app.util2.StringValidator
import app.util2.UrlJumper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.RecommendVideoData
import com.bumptech.glide.Glide

class VideoBannerAdapter(private var videos: List<RecommendVideoData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecommendVideoViewHolder.Factory.create(parent)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecommendVideoViewHolder) {
            holder.bind(videos[position],position)
        }
    }

    private class RecommendVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(data: RecommendVideoData,position: Int) {

            if (TextUtils.isEmpty(data.tagName)) {
                itemView.findViewById<TextView>(R.id.item_recommend_tag_name_tv).gone()
            } else {
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE


                    // Only a non-empty tagColor that passes StringValidator.isHexColor reaches
                    // Color.parseColor, which throws on strings it cannot parse; anything else
                    // gets the resource color.
                    if (!TextUtils.isEmpty(data.tagColor) && StringValidator.isHexColor(data.tagColor)) {
                        setColor(Color.parseColor(data.tagColor))
                    } else {
                        setColor(itemView.context.resources.getColor(R.color.color_7c5dc7))
                    }

                    // The corner radius is 2dp converted to pixels for the current screen density.
                    cornerRadius = DensityUtils.dpToPx(itemView.context, 2f).toFloat()

                }

                itemView.findViewById<TextView>(R.id.item_recommend_tag_name_tv).background = drawable
                itemView.findViewById<TextView>(R.id.item_recommend_tag_name_tv).text = data.tagName
                // The tag is made visible again because a recycled holder may have been hidden by
                // an earlier bind that had no tag.
                itemView.findViewById<TextView>(R.id.item_recommend_tag_name_tv).visible()
            }
            // The first five characters go to part one and the rest to part two, so a 10-character
            // title splits 5 and 5. A title of five or fewer characters fills part one and clears
            // part two, so text from a recycled holder does not linger.
            if (data.title.length > 5) {
                val firstPart = data.title.substring(0, 5)
                val lastPart = data.title.substring(5)
                itemView.findViewById<TextView>(R.id.item_recommend_title_part_one).text = firstPart
                itemView.findViewById<TextView>(R.id.item_recommend_title_part_two).text = lastPart
            } else {
                itemView.findViewById<TextView>(R.id.item_recommend_title_part_one).text = data.title
                itemView.findViewById<TextView>(R.id.item_recommend_title_part_two).text = ""
            }

            itemView.findViewById<ImageView>(R.id.item_recommend_bg_iv).setColorFilter(Color.parseColor("#66000000"))
            Glide.with(itemView.context)
                .load(data.imgUrl)
                .apply(
                    ImageOptions.getRoundedOptions(itemView.context, 4)
                )
                .into(itemView.findViewById<ImageView>(R.id.item_recommend_bg_iv))
            // A new listener is set on each bind so the click uses the current item's linkUrl; an
            // empty link does nothing.
            itemView.setOnClickListener {
                if (!TextUtils.isEmpty(data.linkUrl))
                    UrlJumper.openSchemeUrl(itemView.context, data.linkUrl)
            }
        }

        companion object Factory {

            /**
             * Inflates without attaching to the parent and leaves attachment to the RecyclerView.
             */
            fun create(viewGroup: ViewGroup): RecommendVideoViewHolder {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_recommend_video_data, viewGroup, false)
                return RecommendVideoViewHolder(view)
            }
        }
    }
}
