/*
 * Builds and binds the list row for an advert item from an AcademicItemBean, inflated through the
 * Factory's create. Binding writes the title, body text, the postRecommendType line and an
 * optional rounded image. Row taps and dislike taps go to the listener inherited from
 * AcademicItemHolder2.
 */
package app.academic.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.loadRound
import app.util.visible
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class AdvertHolder(itemView: View) : AcademicItemHolder2(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.item_advert_title_tv)
    private val contentView = itemView.findViewById<TextView>(R.id.item_advert_content_tv)
    private val imageView = itemView.findViewById<ImageView>(R.id.item_advert_image_iv)
    private val viewCountView = itemView.findViewById<TextView>(R.id.item_advert_view_count_tv)
    private val dislikeView = itemView.findViewById<ImageView>(R.id.item_advert_dislike_iv)

    companion object Factory {
        fun create(viewGroup: ViewGroup): AdvertHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recommend_advert, viewGroup, false)
            return AdvertHolder(view)
        }
    }

    override fun bindItem(bean: AcademicItemBean?) {
        // A null bean leaves every view and click listener as it was.
        if (bean != null) {
            titleView.text = bean.title

            // The summary is preferred, and content is the fallback only when summary is an empty
            // string.
            if (bean.summary.isNotEmpty()) {
                contentView.text = bean.summary
            } else {
                contentView.text = bean.content
            }

            viewCountView.text = bean.postRecommendType

            // The image is hidden when hasPostImg() is false and is otherwise loaded with a corner
            // value of 4.
            if (bean.hasPostImg()) {
                imageView.visible()
                imageView.loadRound(bean.imageUrl, 4)
            } else {
                imageView.gone()
            }

            itemView.setOnClickListener { listener?.onItemClick(bean, layoutPosition) }
            // The dislike icon reports through onAvatarClick, with the same bean and adapter
            // position as a row tap.
            dislikeView.setOnClickListener { listener?.onAvatarClick(bean, layoutPosition) }
        }
    }
}
