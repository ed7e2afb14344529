/*
 * Binds a vote post into the base post layout, which here also holds an AcademicVoteView. The
 * author line comes from the post's user, and the vote block decides whether the body text shows.
 * It also sets an optional post image and a reply count and wires click handlers to the listener
 * from AcademicItemHolder2. The vote view receives the item, its layout position and that
 * listener.
 */
package app.academic.follow

import android.text.TextUtils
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
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.widget.AcademicVoteView
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class VoteItemHolder(itemView: View) : AcademicItemHolder2(itemView) {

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
    private val voteView: AcademicVoteView = itemView.findViewById(R.id.academic_vote_v)

    override fun bindItem(b: AcademicItemBean?) {
        b?.let {
            title.text = b.title

            // A blank nickname (empty or only whitespace) falls back to the username; a null user
            // leaves the nickname and avatar from the previous bind.
            b.user?.let {
                if (!it.nickname.isBlank()) {
                    nickname.text = it.nickname
                } else {
                    nickname.text = it.username
                }

                avatar.loadCircle(it.avatar)
            }
            content.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(b.content))
            // The view-count field shows postRecommendType here, not a read count.
            viewCount.text = b.postRecommendType

            honorIcon.gone()
            subjectLayout.gone()
            favorCount.gone()
            //vote
            b.vote?.let {
                voteView.bindData(it, b, layoutPosition, listener)
                voteView.visible()
                if (TextUtils.isEmpty(b.content)){
                    content.gone()
                }else{
                    content.visible()
                }

            } ?: let {
                voteView.gone()
                content.visible()
            }

            if (b.hasPostImg()) {
                image.visible()
                image.loadRound(b.imageUrl, 4)
            } else {
                image.gone()
            }
            // Unlike AcademicItemHolder, a null extra also clears the reply count. Otherwise a
            // count of zero or less gives empty text and a larger count goes through
            // formatCompact.
            b.extra?.let {
                if (it.comments > 0) {
                    replyCount.text = NumberFormatter.formatCompact(it.comments)
                } else {
                    replyCount.text = ""
                }
            }?:let {
                replyCount.text = ""
            }

            itemView.setOnClickListener {
                listener?.onItemClick(b, layoutPosition)
            }
            // Dislike taps are reported through onAvatarClick with the current layout position.
            dislikeIcon.setOnClickListener {
                listener?.onAvatarClick(b, layoutPosition)
            }



        }
    }

    companion object {
        fun create(viewGroup: ViewGroup): VoteItemHolder {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recommend_base_post, viewGroup, false)
            return VoteItemHolder(itemView)
        }
    }
}
