/*
 * Binds a post row in the followed-board list, built on the shared academic item holder. View
 * references are looked up once when the holder is built, and each bindItem call first runs the
 * base binding. It then picks between a vote layout and a cover-image layout, and between a
 * special banner with its collect time and the post's creation time. After that it builds an
 * author-prefixed summary, fills in the read, reply and like counts, and wires click listeners.
 * The click listeners forward to the base class's listener, and the banner click opens the
 * special's detail screen and records an analytics event.
 */
package app.academic.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.image.NumberFormatter
import app.image.TimeUtils
import app.util.gone
import app.util.loadRound
import app.util.visible
import app.util2.SpanBuilder
import app.util2.StringValidator
import app.util2.WebTextUtils
import android.support.v4.content.ContextCompat
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.widget.AcademicVoteViewUpdate
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity

class FollowBoardItemHolder(itemView: View) : AcademicItemViewHolder(itemView) {

    /**
     * All views are resolved once at construction, so rebinding a recycled row only updates their
     * contents.
     */
    private val boardText: TextView = itemView.findViewById(R.id.item_follow_board_tv)
    private val timeText: TextView = itemView.findViewById(R.id.item_follow_time_tv)

    private val titleText: TextView = itemView.findViewById(R.id.item_base_post_title_tv)
    private val contentText: TextView = itemView.findViewById(R.id.item_base_post_content_tv)

    private val coverImage: ImageView = itemView.findViewById(R.id.item_base_post_image_iv)

    private val viewCountText: TextView = itemView.findViewById(R.id.item_base_post_view_count_tv)
    private val favorCountText: TextView = itemView.findViewById(R.id.item_base_post_favor_count_tv)
    private val replyCountText: TextView = itemView.findViewById(R.id.item_base_post_reply_count_tv)

    private val voteView: AcademicVoteViewUpdate = itemView.findViewById(R.id.academic_vote_v)

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        super.bindItem(item)

        item?.let {

            // A vote post shows the vote widget in place of the cover image. At this point the
            // content is hidden only when appSimpleBody is empty. When a user is present, the
            // summary block below decides the content's final visibility.
            val vote = item.postVoteVO
            if (vote != null) {
                voteView.bind(vote, item, layoutPosition, listener)
                voteView.visible()

                coverImage.gone()
                if (TextUtils.isEmpty(item.appSimpleBody)) {
                    contentText.gone()
                } else {
                    contentText.visible()
                }

            } else {
                voteView.gone()
                contentText.visible()

                if (!TextUtils.isEmpty(item.coverPic)) {
                    coverImage.visible()
                    coverImage.loadRound(item.coverPic, 4)
                } else {
                    coverImage.gone()
                }
            }


            val special = item.postSpecial

            // A post collected into a special shows the special banner and the collect time;
            // otherwise the creation time is shown. The board text and its click listener are
            // cleared when special is null, so a recycled row drops the previous banner.
            if (special != null) {
                bindSpecial(special, boardText)
                boardText.setOnClickListener(PostSpecialClickListener(special, this, item))
                timeText.text = formatTime(special.collectTime)
            }

            if (special == null) {
                boardText.text = ""
                boardText.setOnClickListener(null)
                timeText.text = formatTime(item.createTime)
            }


            titleText.text = item.title

            // With a non-null user, this block overrides the content visibility set above. The
            // body has its whitespace stripped first, and an empty result hides the content. With
            // a null user, the visibility chosen earlier stays.
            item.user?.let { user ->
                val desc = StringValidator.stripWhitespace(item.appSimpleBody)
                if (!TextUtils.isEmpty(desc)) {
                    // The display name and the full-width colon share one colour, and the body is
                    // drawn in a lighter colour. The body's HTML is turned into a Spanned, so
                    // markup renders instead of showing as raw tags.
                    val descSpan = SpanBuilder.create("")
                            .append(displayName(user))
                            .color(ContextCompat.getColor(itemView.context, R.color.color_333333))
                            .append("：")
                            .color(ContextCompat.getColor(itemView.context, R.color.color_333333))
                            .append(WebTextUtils.toSpanned(desc))
                            .color(ContextCompat.getColor(itemView.context, R.color.color_666666))
                    descSpan.into(contentText)

                    contentText.visible()
                } else {
                    contentText.gone()
                }
            }

            // The read count is always formatted into the string resource. Reply and like counts
            // are left blank when they are zero or negative, so no "0" appears.
            item.extra?.let { extra ->
                viewCountText.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(extra.reads))

                if (extra.replies > 0) {
                    replyCountText.text = NumberFormatter.formatWanZh(extra.replies)
                } else {
                    replyCountText.text = ""
                }

                if (extra.votes > 0) {
                    favorCountText.text = NumberFormatter.formatWanZh(extra.votes)
                } else {
                    favorCountText.text = ""
                }

                // The user's own like state picks the filled or outlined icon beside the like
                // count.
                if (extra.userVote) {
                    favorCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice_ok, 0, 0, 0)
                } else {
                    favorCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice, 0, 0, 0)
                }
            }

            // These lambdas read layoutPosition when clicked rather than when bound, so they
            // report the row's position at click time.
            itemView.setOnClickListener {
                listener?.onUpdateItemAction(item, layoutPosition)
            }

            favorCountText.setOnClickListener {
                listener?.onUpdateItemLike(item)
            }

            // Tapping the reply count goes to onUpdateItemFavor with true, not to a reply-specific
            // callback.
            replyCountText.setOnClickListener {
                listener?.onUpdateItemFavor(item, layoutPosition, true)
            }
        }

    }

    private fun bindSpecial(special: AcademicItemBeanUpdate.PostSpecial, textView: TextView) {

        // Names longer than 11 characters are cut to their first 11 characters plus "...". A
        // 14-character name becomes 11 characters and "...", while an 11-character name is shown
        // in full.
        val specialName = if (special.specialName.length > 11) {
            special.specialName.substring(0, 11) + "..."
        } else {
            special.specialName
        }

        // The banner is three spans: a gray prefix, the name in an accent colour, and a gray
        // suffix.
        val specialSpan = SpanBuilder.create("专题 ")
                .color(ContextCompat.getColor(itemView.context, R.color.color_666666))
                .append(specialName)
                .color(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
                .append(" 新收录")
                .color(ContextCompat.getColor(itemView.context, R.color.color_666666))

        specialSpan.into(textView)
    }

    private fun formatTime(time: Long): String {
        return TimeUtils.friendlyTime(time)
    }

    /**
     * A blank nickname, whether empty or whitespace only, falls back to the username.
     */
    private fun displayName(user: AcademicItemBeanUpdate.User): String? {
        return if (!user.nickname.isBlank()) user.nickname else user.username
    }


    companion object Creator {
        fun create(parent: ViewGroup): FollowBoardItemHolder {
            // Inflating with attachToRoot false lets the list attach the row itself, while the
            // parent's layout params still apply.
            return FollowBoardItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_follow_board_text_pic, parent, false))
        }
    }


    private class PostSpecialClickListener(private val special: AcademicItemBeanUpdate.PostSpecial,
                                           private val holder: FollowBoardItemHolder,
                                           private val update: AcademicItemBeanUpdate) : View.OnClickListener {
        /**
         * Opens the subject detail screen for the special's id, then tracks a click event with
         * source "follow" and the id as its extra.
         */
        override fun onClick(v: View?) {

            SubjectDetailActivity.launcher.start(holder.itemView.context, special.specialId)

            PageEvent.newBuilder("app_e_spzone_click", "app_p_tag_channel_nontag")
                    .setSource("follow")
                    .setExtra(special.specialId.toString())
                    .track()

        }
    }


}
