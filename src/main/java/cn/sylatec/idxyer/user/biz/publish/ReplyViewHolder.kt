/*
 * Binds one reply, an AcademicItemBean, into a row: author header, stats, reply text with an
 * optional quality badge, and the quoted original post. Two inner helpers, UserInfoHolder and
 * StatsViewHolder, are created once in init and then bound from bind. bind then may overwrite the
 * stats with figures from the quoted post. Taps on comment, like, the quote or the whole row go
 * through the listener from setListener, which the adapter sets before each bind. Taps on the
 * author header open the bean's topLabel url.
 */
package cn.sylatec.idxyer.user.biz.publish

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.UrlJumper
import app.util2.WebTextUtils
import app.image.NumberFormatUtils
import common.TimeUtil
import app.util.gone
import app.util.loadCircle
import app.util.setTextRes
import app.util.visible

class ReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Nullable in type but assigned in init, before any bind call can reach it.
     */
    private var userHolder: UserInfoHolder? = null
    private var statsHolder: StatsViewHolder? = null
    private var listener: PublishListView? = null

    private val replyTextView: TextView
    private val originalTextView: TextView

    init {
        initUserHolder(itemView)
        initStatsHolder(itemView)
        replyTextView = itemView.findViewById(R.id.item_follow_reply_tv)
        originalTextView = itemView.findViewById(R.id.item_follow_original_tv)
    }

    fun setListener(listener: PublishListView?) {
        this.listener = listener
    }


    /**
     * Holds the author header views, found once per row, and fills them from the bean's user.
     */
    inner class UserInfoHolder(itemView: View) {
        private val avatarView: ImageView = itemView.findViewById(R.id.item_follow_profile_iv)

        private val honorView: ImageView = itemView.findViewById(R.id.item_reply_user_honor_iv)

        private val nicknameView: TextView = itemView.findViewById(R.id.item_follow_nickname_tv)

        private val publishTypeView: TextView = itemView.findViewById(R.id.item_follow_publish_type_tv)

        private val timeView: TextView = itemView.findViewById(R.id.item_follow_time_tv)

        fun bind(bean: AcademicItemBean?) {
            if (bean != null) {
                val user = bean.user
                if (user != null) {
                    val avatar = user.avatar
                    val nickname = user.nickname
                    // An empty or null nickname falls back to username, e.g. nickname "" with
                    // username "abc" shows "abc".
                    val name = if (TextUtils.isEmpty(nickname))
                        user.username

                    else
                        nickname

                    nicknameView.text = name
                    avatarView.loadCircle(avatar)
                }
                // The action label is always the new-reply string, whatever the bean is.
                publishTypeView.setTextRes(R.string.user_dynamic_publish_new_reply)
                timeView.text = formatTime(bean)
                val honorUser = bean.user
                if (honorUser != null) {
                    // Identity is checked before level: a user with identity 1 and level 6 gets
                    // the talent icon. Levels 5 to 7 map to their own icons, and anything else
                    // hides the view. With a null user the honor view is left as it was.
                    when {
                        honorUser.identity == 1 -> {
                            honorView.setImageResource(R.drawable.usericon_talent)
                            honorView.visible()
                        }
                        honorUser.identity == 2 -> {
                            honorView.setImageResource(R.drawable.usericon_active)
                            honorView.visible()
                        }
                        honorUser.level == 5 -> {
                            honorView.setImageResource(R.drawable.usericon_v5)
                            honorView.visible()
                        }
                        honorUser.level == 6 -> {
                            honorView.setImageResource(R.drawable.usericon_v6)
                            honorView.visible()
                        }
                        honorUser.level == 7 -> {
                            honorView.setImageResource(R.drawable.usericon_v7)
                            honorView.visible()
                        }
                        else -> honorView.gone()
                    }
                }
                // All four header views open the same topLabel url; when topLabel is null a tap
                // does nothing.
                nicknameView.setOnClickListener { openTopLabel(bean) }
                publishTypeView.setOnClickListener { openTopLabel(bean) }
                avatarView.setOnClickListener { openTopLabel(bean) }
                honorView.setOnClickListener { openTopLabel(bean) }
            }
        }
    }

    /**
     * commentView and readView are public so that ReplyViewHolder.bind can overwrite them with the
     * quote's figures.
     */
    inner class StatsViewHolder(itemView: View) {
        val commentView: TextView = itemView.findViewById(R.id.item_follow_commend_tv)
        val readView: TextView = itemView.findViewById(R.id.item_follow_pv_count_tv)
        private val likeView: TextView = itemView.findViewById(R.id.item_follow_like_tv)
        fun bind(bean: AcademicItemBean?) {
            if (bean != null) {
                if (bean.extra != null) {
                    readView.visible()
                    likeView.visible()
                    commentView.visible()
                    // extra is known non-null here, so the !! cannot throw; reads go through
                    // formatWanZh into the had_read_post text.
                    readView.text = itemView.resources.getString(R.string.had_read_post, NumberFormatUtils.formatWanZh(bean.extra!!.reads))
                    bean.extra?.let {
                        // A vote count of zero or less leaves the text empty, so only the icon
                        // shows.
                        likeView.text = if (it.votes > 0) NumberFormatUtils.formatWanZh(it.votes) else ""
                        // With no replies the text is empty and padding comes from dp_6; otherwise
                        // the count is shown with 4dp padding.
                        if (it.replies == 0) {
                            commentView.text = ""
                            commentView.compoundDrawablePadding = itemView.context.resources.getDimension(R.dimen.dp_6).toInt()
                        } else {
                            commentView.text = NumberFormatUtils.formatWanZh(it.replies)
                            commentView.compoundDrawablePadding = DensityUtils.dp2px(itemView.context, 4f)
                        }
                        // voteStatus picks the filled icon for a post already liked and the plain
                        // icon otherwise.
                        if (it.voteStatus) {
                            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice_ok, 0, 0, 0)
                        } else {
                            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice, 0, 0, 0)
                        }
                    }


                } else {
                    readView.gone()
                    likeView.gone()
                    commentView.gone()
                }
                // layoutPosition is read at tap time, so it reflects the row's current place and
                // not its place at bind time.
                commentView.setOnClickListener { listener?.onCommentClick(bean, layoutPosition, true) }
                likeView.setOnClickListener { listener?.onLikeClick(bean, layoutPosition) }
            }
        }
    }

    /**
     * Reports a tap on the quoted post as a comment click on the quote, with the flag false.
     */
    private class QuoteClickListener internal constructor(private val quote: AcademicItemBean, private val holder: ReplyViewHolder, bean: AcademicItemBean) : View.OnClickListener {

        override fun onClick(view: View) {
            holder.listener?.onCommentClick(quote, holder.layoutPosition, false)
        }
    }

    /**
     * Sets the row tap, then the header, then the stats, then the reply text, and last the quote
     * line, which may override the stats.
     */
    fun bind(bean: AcademicItemBean?) {
        if (bean != null) {
            itemView.setOnClickListener { trackPostClick(bean) }

            userHolder?.bind(bean)
            statsHolder?.bind(bean)

            // The badge image goes in front only when extra marks a quality post and the content
            // is non-empty; otherwise setContentText shows plain text or hides the view.
            if (bean.extra != null && bean.extra!!.qualityPost && !TextUtils.isEmpty(bean.content)) {
                SpanBuilder.create(" ").setImage(R.drawable.goodreply).append("  ").append(WebTextUtils.toSpanned(bean.content)).into(replyTextView)
            } else {
                setContentText(replyTextView, bean.content)
            }

            val quote = bean.quote
            if (quote != null) {
                if (!TextUtils.isEmpty(quote.title)) {
                    SpanBuilder
                            .create("原帖：")
                            .setBold()
                            .append(WebTextUtils.toSpanned(quote.title))
                            .into(originalTextView)
                    originalTextView.visible()
                    // The listener is created anew on every bind with the current quote.
                    originalTextView.setOnClickListener(QuoteClickListener(quote, this@ReplyViewHolder, bean))
                } else {
                    originalTextView.gone()
                }
                // When the quote has extra, the read and reply figures are replaced with the
                // quote's own, while likes keep the reply's values. If the reply had no extra,
                // those views stay hidden and only their text changes.
                val quoteExtra = quote.extra
                if (quoteExtra != null) {
                    statsHolder?.readView?.text = itemView.resources.getString(R.string.had_read_post, NumberFormatUtils.formatWanZh(quoteExtra.reads))
                    if (quoteExtra.replies == 0) {
                        statsHolder?.commentView?.text = ""
                        statsHolder?.commentView?.compoundDrawablePadding = itemView.context.resources.getDimension(R.dimen.dp_6).toInt()
                    } else {
                        statsHolder?.commentView?.text = NumberFormatUtils.formatWanZh(quoteExtra.replies)
                        statsHolder?.commentView?.compoundDrawablePadding = DensityUtils.dp2px(itemView.context, 4f)
                    }
                    // Returning here keeps the original-post line in the state set above and skips
                    // the gone() below.
                    return
                }
            }
            // Reached when there is no quote, or when the quote has no extra.
            originalTextView.gone()
        }
    }

    protected fun initUserHolder(itemView: View) {
        userHolder = UserInfoHolder(itemView)
    }

    protected fun initStatsHolder(itemView: View) {
        statsHolder = StatsViewHolder(itemView)
    }

    /**
     * The time comes from createTime through TimeUtil.friendlyTimeMode2.
     */
    protected fun formatTime(bean: AcademicItemBean): String {
        return TimeUtil.friendlyTimeMode2(bean.createTime)
    }

    private fun openTopLabel(bean: AcademicItemBean) {
        val topLabel = bean.topLabel
        if (topLabel != null) {
            UrlJumper.openUrl(itemView.context, topLabel.url)
        }
    }

    /**
     * Null or empty text hides the view; otherwise the web text is shown as spanned text.
     */
    private fun setContentText(view: TextView, s1: String?) {
        if (TextUtils.isEmpty(s1)) {
            view.visibility = View.GONE

        } else {
            view.visibility = View.VISIBLE
            view.text = WebTextUtils.toSpanned(s1)
        }
    }

    /**
     * A row tap is first reported to the listener as a comment click with the flag true, then
     * logged. A reply with a quote logs the participation event, and one without logs the publish
     * event. Both use entityId, with the position as text, e.g. position 3 gives "3".
     */
    private fun trackPostClick(bean: AcademicItemBean) {
        listener?.onCommentClick(bean, layoutPosition,true)
        if(bean.quote != null){
            PageEvent
                    .newBuilder("app_e_post_publish_participation", "app_p_usercenter_publish")
                    .setObjId(bean.entityId)
                    .setOt( ""+ layoutPosition.toString())
                    .send()
        }else{
            PageEvent
                    .newBuilder("app_e_post_publish_publish", "app_p_usercenter_publish")
                    .setObjId(bean.entityId)
                    .setOt( ""+ layoutPosition.toString())
                    .send()
        }
    }
}
