/*
 * Binds a recommended academic post into the shared base post layout. It takes the author line
 * from a tag or the top label, chooses a play image or a post image, fills the text and counters,
 * and wires clicks to the listener inherited from AcademicItemHolder2. Items with entityType 14
 * also send two exposure events built from the item's URL. Any view that a branch does not touch
 * keeps whatever an earlier bind left in it.
 */
package app.academic.follow

import analytics.PageEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.image.NumberFormatter
import app.util.gone
import app.util.loadCircle
import app.util.loadRound
import app.util.visible
import app.util2.StringValidator
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.Extra
import cn.sylatec.idxyer.post.data.model.TopLabel

internal class AcademicItemHolder(itemView: View) : AcademicItemHolder2(itemView) {
    companion object {
        /**
         * Inflates without attaching to the parent, so the RecyclerView can attach the row itself.
         */
        fun create(viewGroup: ViewGroup): AcademicItemHolder {
            return AcademicItemHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recommend_base_post, viewGroup, false))
        }
    }

    private val title: TextView = itemView.findViewById(R.id.item_base_post_title_tv)
    private val nickname: TextView = itemView.findViewById(R.id.item_base_post_nickname_tv)
    private val honorIcon: ImageView = itemView.findViewById(R.id.item_base_post_user_honor_tv)
    private val avatar: ImageView = itemView.findViewById(R.id.item_base_post_avatar_iv)
    private val content: TextView = itemView.findViewById(R.id.item_base_post_content_tv)
    private val image: ImageView = itemView.findViewById(R.id.item_base_post_image_iv)
    private val viewCount: TextView = itemView.findViewById(R.id.item_base_post_view_count_tv)
    private val favorCount: TextView = itemView.findViewById(R.id.item_base_post_favor_count_tv)
    private val replyCount: TextView = itemView.findViewById(R.id.item_base_post_reply_count_tv)
    private val dislikeIcon: ImageView = itemView.findViewById(R.id.item_base_post_dislike_iv)

    private val subjectLayout: LinearLayout = itemView.findViewById(R.id.item_base_post_subject_ll)

    /**
     * A null item leaves every view unchanged; on every non-null bind the honor icon, subject row
     * and favor count are hidden.
     */
    override fun bindItem(b: AcademicItemBean?) {
        b?.let {
            honorIcon.gone()
            subjectLayout.gone()
            favorCount.gone()
            // With tags, only the first tag whose categoryId is 15 sets the nickname and avatar;
            // if none matches, both keep their earlier values. Without tags the top label is used,
            // and a null label also leaves them as they were.
            if (b.tags.isNotEmpty()) {
                for (i in b.tags.indices) {
                    if (b.tags[i].categoryId == 15) {
                        nickname.text = b.tags[i].name
                        avatar.loadCircle(b.tags[i].avatar)
                        break
                    }
                }
            } else {
                val topLabel: TopLabel? = b.topLabel
                topLabel?.let {
                    avatar.loadCircle(topLabel.avatar)
                    nickname.text = topLabel.label
                }
            }
            // A play item wins over a post image: when isPlay is true, playUrl is shown even if
            // hasPostImg() is also true.
            if (b.isPlay) {
                image.visible()
                image.loadRound(b.playUrl, 4)
            } else if (b.hasPostImg()) {
                image.visible()
                image.loadRound(b.imageUrl, 4)
            } else {
                image.gone()
            }
            content.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(b.content))
            title.text = b.title
            val extra: Extra? = b.extra
            // A comment count above zero is shortened by formatCompact, and zero or less gives an
            // empty reply count. A null extra leaves both counters from the last bind.
            extra?.let {
                viewCount.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(extra.reads))
                if (extra.comments > 0) {
                    replyCount.text = NumberFormatter.formatCompact(extra.comments)
                } else {
                    replyCount.text = ""
                }
            }
            itemView.setOnClickListener {
                listener?.onItemClick(b, layoutPosition)
            }
            // The dislike icon reports through onAvatarClick, not through a separate dislike
            // callback.
            dislikeIcon.setOnClickListener {
                listener?.onAvatarClick(b, layoutPosition)
            }
            // The first event carries the content id, class type, location and recommendation
            // model number. The second carries the fixed path string together with the adapter
            // position.
            if (b.entityType==14) {
                PageEvent.newBuilder("app_e_openclass_expose", "")
                        .contentId(UrlMatcher.getContentId(b.url))
                        .params(mapOf("classType" to UrlMatcher.getContentType(b.url), "location" to 2, "rdna" to b.recommAlgoModelNo))
                        .track()
                PageEvent.newBuilder("app_e_openclass_expose_path", "")
                        .params(mapOf("path" to "学术圈-推荐课程", "classType" to UrlMatcher.getContentType(b.url), "classid" to UrlMatcher.getContentId(b.url), "pos" to position))
                        .track()
            }

        }

    }
}
