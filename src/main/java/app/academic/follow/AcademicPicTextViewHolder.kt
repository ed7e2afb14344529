/*
 * Follow-list row for a picture/text post, built on AcademicPostViewHolder, whose profile and
 * stats parts are set up once in init. bindItem first runs the base bind. It then chooses between
 * a vote widget and a cover picture, sets the title, and writes the content as a coloured
 * "name：body" span. Next it formats reply and vote counts with a liked or unliked icon. Finally it
 * wires three taps to listener callbacks that read layoutPosition at click time.
 */
package app.academic.follow

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.image.NumberFormatter
import app.util.gone
import app.util.loadRound
import app.util.visible
import app.util2.SpanBuilder
import app.util2.StringValidator
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.widget.AcademicVoteViewUpdate
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

class AcademicPicTextViewHolder(itemView: View) : AcademicPostViewHolder(itemView) {

  companion object {

    fun create(viewGroup: ViewGroup): AcademicPicTextViewHolder {
      val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_interested_in_subject_pic_text, viewGroup, false)
      return AcademicPicTextViewHolder(view)
    }
  }

  private val titleView: TextView = itemView.findViewById(R.id.item_follow_title_tv)
  private val contentView: TextView = itemView.findViewById(R.id.item_follow_content_tv)
  private val picView: ImageView = itemView.findViewById(R.id.item_follow_pic_iv)
  private val voteView: AcademicVoteViewUpdate = itemView.findViewById(R.id.academic_vote_v)
  private val likeView: TextView = itemView.findViewById(R.id.item_follow_like_tv)
  private val commendView: TextView = itemView.findViewById(R.id.item_follow_commend_tv)

  /**
   * Runs once at construction, after the property initializers above, so the row's own views exist
   * before any bind.
   */
  init {
    initProfileHolder(itemView)
    initStatsHolder(itemView)
  }

  override fun bindItem(b: AcademicItemBeanUpdate?) {
    // The base bind runs even for a null bean; this method then returns early, leaving the row's
    // own views as they were.
    super.bindItem(b)
    if (b == null) {
      return
    }

    val voteItem = b.postVoteVO
    // With a vote, the widget replaces the cover picture, and the content shows only when
    // appSimpleBody is non-empty. The user block below can still override that visibility.
    if (voteItem != null) {
      voteView.bind(voteItem, b, layoutPosition, listener)
      voteView.visible()

      picView.gone()
      if (TextUtils.isEmpty(b.appSimpleBody)) {
        contentView.gone()
      } else {
        contentView.visible()
      }
    } else {
      voteView.gone()
      contentView.visible()

      // Without a vote, the cover is shown only for a non-empty coverPic and is loaded through
      // loadRound with 4 as its rounding argument.
      if (!TextUtils.isEmpty(b.coverPic)) {
        picView.visible()
        picView.loadRound(b.coverPic, 4)
      } else {
        picView.gone()
      }
    }

    titleView.text = b.title

    val user = b.user
    // Runs after the vote/picture branch, so when a user exists, its visibility decision replaces
    // the earlier one.
    if (user != null) {
      // Emptiness is checked on the stripWhitespace result rather than the raw body, so the span
      // is built from the stripped text.
      val appSimpleBody = StringValidator.stripWhitespace(b.appSimpleBody)
      if (!TextUtils.isEmpty(appSimpleBody)) {
        // Produces "nickname：body": the name and the full-width colon in color_333333, and the
        // body, converted by WebTextUtils.toSpanned, in color_666666.
        SpanBuilder.of("")
            .append(displayName(user))
            .color(ContextCompat.getColor(itemView.context, R.color.color_333333))
            .append("：")
            .color(ContextCompat.getColor(itemView.context, R.color.color_333333))
            .append(WebTextUtils.toSpanned(appSimpleBody))
            .color(ContextCompat.getColor(itemView.context, R.color.color_666666))
            .into(contentView)
        contentView.visible()
      } else {
        contentView.gone()
      }
    }

    val extra = b.extra
    if (extra != null) {

      // Only counts above zero are formatted with formatWanZh. Zero or a negative count clears the
      // text. If extra is null, the counts and the icon keep whatever the previous bind set.
      if (extra.replies > 0) {
        commendView.text = NumberFormatter.formatWanZh(extra.replies.toLong())
      } else {
        commendView.text = ""
      }

      if (extra.votes > 0) {
        likeView.text = NumberFormatter.formatWanZh(extra.votes.toLong())
      } else {
        likeView.text = ""
      }

      // The approved flag picks the left drawable, video_nice_ok when true and video_nice
      // otherwise.
      if (extra.approved) {
        likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice_ok, 0, 0, 0)
      } else {
        likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice, 0, 0, 0)
      }
    }

    itemView.setOnClickListener { listener?.onUpdateItemAction(b, layoutPosition) }

    // The like tap uses the one-argument onUpdateItemFavor, while the comment tap below uses the
    // three-argument form with true.
    likeView.setOnClickListener { listener?.onUpdateItemFavor(b) }

    commendView.setOnClickListener { listener?.onUpdateItemFavor(b, layoutPosition, true) }
  }

  /**
   * Falls back to username when nickname is empty or only whitespace.
   */
  private fun displayName(user: AcademicItemBeanUpdate.User): String? {
    return if (!user.nickname.isBlank()) user.nickname else user.username
  }

}
