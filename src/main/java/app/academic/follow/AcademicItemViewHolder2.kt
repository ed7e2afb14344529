/*
 * Binds an AcademicItemBean into a hot-list row inflated from item_hot_academic. It sets the
 * title, with a rank badge before it for the first three positions, and one media thumbnail chosen
 * by priority. It also fills in the author's name and avatar, a read count and the click handlers.
 * Rows are recycled, so each media branch rewrites the thumbnail visibility and both avatar
 * constraints.
 */
package app.academic.follow

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.loadCircle
import app.util.loadLabelRound
import app.util.visible
import app.image.NumberFormatter
import app.util2.SpanBuilder
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class AcademicItemViewHolder2(itemView: View) : AcademicItemHolder2(itemView) {

    companion object {
        /**
         * Inflates with attachToRoot false so the parent attaches the row, while viewGroup still
         * supplies context and layout params.
         */
        fun create(viewGroup: ViewGroup): AcademicItemViewHolder2 {
            return AcademicItemViewHolder2(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_hot_academic, viewGroup, false))
        }
    }

    /**
     * A null bean leaves the row untouched. The badge depends on layoutPosition at bind time, not
     * on anything in the bean.
     */
    override fun bindItem(bean: AcademicItemBean?) {
        bean?.let {
            // Positions 0, 1 and 2 get no_1, no_2 and no_3 in a span built from a space, the icon,
            // a space and the title. Any other position, such as 3, gets the plain title, which
            // also replaces spans left from a recycled top-three row.
            when (layoutPosition) {
                0 -> {
                    val builder = SpanBuilder.of(" ")
                            .icon(R.drawable.no_1)
                            .append(" ")
                            .append(bean.title)
                    builder.into(itemView.findViewById<TextView>(R.id.tv_post_title))
                }
                1 -> {
                    val builder = SpanBuilder.of(" ")
                            .icon(R.drawable.no_2)
                            .append(" ")
                            .append(bean.title)
                    builder.into(itemView.findViewById<TextView>(R.id.tv_post_title))
                }
                2 -> {
                    val builder = SpanBuilder.of(" ")
                            .icon(R.drawable.no_3)
                            .append(" ")
                            .append(bean.title)
                    builder.into(itemView.findViewById<TextView>(R.id.tv_post_title))
                }
                else ->
                    itemView.findViewById<TextView>(R.id.tv_post_title).text = bean.title
            }

            when {
                // Branch order sets priority: playUrl wins even if the bean is also a media video
                // or has images, then videoCoverUrl, then imageUrl. Only the first two branches
                // show the play overlay.
                bean.isPlay -> {
                    itemView.findViewById<ImageView>(R.id.iv_post_image)?.visible()
                    itemView.findViewById<ImageView>(R.id.iv_post_video_play)?.visible()
                    itemView.findViewById<ImageView>(R.id.iv_post_image).loadLabelRound(bean.playUrl, true)
                    (itemView.findViewById<ImageView>(R.id.iv_avatar).layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Both constraints are set in every branch because the holder is reused.
                        // Clearing topToBottom undoes the below-title anchor set by the no-media
                        // branch.
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                }
                bean.isMediaVideo -> {
                    itemView.findViewById<ImageView>(R.id.iv_post_image)?.visible()
                    itemView.findViewById<ImageView>(R.id.iv_post_video_play)?.visible()
                    itemView.findViewById<ImageView>(R.id.iv_post_image).loadLabelRound(bean.videoCoverUrl, true)
                    (itemView.findViewById<ImageView>(R.id.iv_avatar).layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                }
                bean.hasPostImg() -> {
                    itemView.findViewById<ImageView>(R.id.iv_post_image)?.visible()
                    itemView.findViewById<ImageView>(R.id.iv_post_video_play)?.gone()
                    itemView.findViewById<ImageView>(R.id.iv_post_image).loadLabelRound(bean.imageUrl, true)
                    (itemView.findViewById<ImageView>(R.id.iv_avatar).layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                }
                else -> {
                    // With the thumbnail gone, the avatar is anchored under the title and detached
                    // from the parent's bottom.
                    itemView.findViewById<ImageView>(R.id.iv_post_image)?.gone()
                    itemView.findViewById<ImageView>(R.id.iv_post_video_play)?.gone()
                    (itemView.findViewById<ImageView>(R.id.iv_avatar).layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        topToBottom = R.id.tv_post_title
                    }
                }
            }

            bean.user?.let { user ->
                itemView.findViewById<TextView>(R.id.tv_from_name).text = user.nickname
                itemView.findViewById<ImageView>(R.id.iv_avatar).loadCircle(user.avatar)
            }

            // The read count goes through NumberFormatter.formatWanZh into the had_read_post
            // string. Layouts without tv_pv_num skip this.
            bean.extra?.let {
                itemView.findViewById<TextView>(R.id.tv_pv_num)?.run {
                    this.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(it.reads))
                }
            }
            // Each lambda reads layoutPosition at click time, so the reported position is the
            // row's current one.
            listener?.let { itemListener ->
                itemView.setOnClickListener { itemListener.onClickFavorPost(bean, layoutPosition, false) }
                // Name and avatar both pass the username to onTagClick, which receives null when
                // the bean has no user.
                itemView.findViewById<TextView>(R.id.tv_from_name).setOnClickListener {
                    itemListener.onTagClick(bean.user?.username)
                }
                itemView.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
                    itemListener.onTagClick(bean.user?.username)
                }
            }
        }
    }
}
