/*
 * Binds the shared parts of a followed-feed post row: a user bar (avatar, name, badge, tip text,
 * follow button) and a stats bar (reads, likes, replies), each kept in an optional inner holder.
 * Subclasses create the holders by calling initUserHolder and initStatsHolder from their init
 * blocks, and call super.bindItem before binding their own views. bindItem sets the row click and
 * then passes the item to whichever holders exist, so a subclass that skips an init call leaves
 * that bar unbound. Every click is forwarded to the inherited listener with the item.
 */
package app.academic.follow

import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.image.NumberFormatter
import app.util.gone
import app.util.loadCircle
import app.util.setTextRes
import app.util.visible
import app.util2.DensityUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

/**
 * 关注tab帖子Item的ViewHolder基类，包含用户信息栏和统计栏
 */
open class BaseAcademicViewHolder(itemView: View) :
        AcademicItemUpdateHolder(itemView) {

    /**
     * Null until a subclass calls the matching init method; bindItem uses safe calls, so a missing
     * holder is skipped.
     */
    private var userHolder: UserHolder? = null
    private var statsHolder: StatsHolder? = null

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        item?.apply {
            // The lambda reads layoutPosition when the click fires, not when the row is bound.
            itemView.setOnClickListener { listener?.onUpdateItemAction(this, layoutPosition) }
        }
        userHolder?.bindUser(item)
        statsHolder?.bindStats(item)
    }

    /**
     * Looks up the user-bar views inside the given view, so the layout must contain each of their
     * ids.
     */
    protected fun initUserHolder(itemView: View) {
        userHolder = UserHolder(itemView)
    }

    protected fun initStatsHolder(itemView: View) {
        statsHolder = StatsHolder(itemView)
    }

    @StringRes
    private fun getTipStringRes(): Int {
        // Maps the row's view type to the tip next to the nickname: 49, 50 and 51 give
        // user_follow_publish_new_post, 52 and 53 give user_follow_collect_new_post, and any other
        // type gives the empty string resource.
        return when(itemViewType) {
            49,
            50,
            51 -> R.string.user_follow_publish_new_post
            52,
            53 -> R.string.user_follow_collect_new_post
            else -> R.string.empty
        }
    }

    inner class UserHolder(itemView: View) {

        private val avatarView: ImageView = itemView.findViewById(R.id.item_follow_profile_iv)
        private val honorView: ImageView = itemView.findViewById(R.id.item_reply_user_honor_iv)
        private val nicknameView: TextView = itemView.findViewById(R.id.item_follow_nickname_tv)
        private val publishTypeView: TextView = itemView.findViewById(R.id.item_follow_publish_type_tv)
        private val followButton: TextView = itemView.findViewById(R.id.item_follow_follow_tv)

        /**
         * Picks one badge in order of precedence: talent, then professional user, then level 5, 6
         * or 7. For example, a professional user at level 6 gets the active icon, not v6. Any
         * other level hides the badge.
         */
        fun bindUser(item: AcademicItemBeanUpdate?) {
            item?.apply {
                user?.apply {
                    // Falls back to username when nickname is empty or only whitespace.
                    if (!nickname.isBlank()) {
                        nicknameView.text = nickname
                    } else {
                        nicknameView.text = username
                    }
                    avatarView.loadCircle(avatar)
                    if (talentStatus) {
                        honorView.setImageResource(R.drawable.usericon_talent)
                        honorView.visible()
                    } else if (professionalUserStatus) {
                        honorView.setImageResource(R.drawable.usericon_active)
                        honorView.visible()
                    } else {
                        when {
                            level == 5 -> {
                                honorView.setImageResource(R.drawable.usericon_v5)
                                honorView.visible()
                            }
                            level == 6 -> {
                                honorView.setImageResource(R.drawable.usericon_v6)
                                honorView.visible()
                            }
                            level == 7 -> {
                                honorView.setImageResource(R.drawable.usericon_v7)
                                honorView.visible()
                            }
                            else -> {
                                honorView.gone()
                            }
                        }
                    }
                    updateFollowButton(followStatus)
                }
                publishTypeView.setTextRes(getTipStringRes())
                // Name, badge, tip and avatar all report the same user, and each reads
                // user?.username from the bound item at click time.
                nicknameView.setOnClickListener { listener?.onUserUpdateClick(user?.username) }
                honorView.setOnClickListener { listener?.onUserUpdateClick(user?.username) }
                publishTypeView.setOnClickListener { listener?.onUserUpdateClick(user?.username) }
                avatarView.setOnClickListener { listener?.onUserUpdateClick(user?.username) }
                // Only reports the item and logs a tracking event with the user id; the button's
                // look changes only on a later bind through updateFollowButton.
                followButton.setOnClickListener {
                    listener?.onUpdateItemView(item)
                    user?.apply {
                        PageEvent.newBuilder()
                                .event("app_e_click_follow")
                                .page("follow")
                                .tag("app_p_tag_channel_nontag")
                                .params(mapOf("id" to userId))
                                .track()
                    }
                }
            }
        }

        private fun updateFollowButton(followStatus: Boolean?) {
            // A null status counts as not followed, so the button shows the follow style with the
            // add icon.
            if (followStatus ?: false) {
                followButton.setTextRes(R.string.already_followed)
                followButton.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                followButton.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_f2f2f2_17)
            } else {
                followButton.setTextRes(R.string.follow)
                followButton.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                followButton.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_7c5dc7_17half)
            }
        }
    }

    inner class StatsHolder(itemView: View) {

        private val pvCountView: TextView = itemView.findViewById(R.id.item_follow_pv_count_tv)
        private val likeView: TextView = itemView.findViewById(R.id.item_follow_like_tv)
        private val commentView: TextView = itemView.findViewById(R.id.item_follow_commend_tv)

        fun bindStats(item: AcademicItemBeanUpdate?) {
            item?.apply {
                extra?.apply {
                    // The read count is always shown through the had_read_post string, even at
                    // zero, while likes and replies below blank their text at zero.
                    pvCountView.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(reads))
                    bindReplies(this, item)
                    bindVotes(this, item)
                }
            }
        }

        fun bindVotes(extra: AcademicItemBeanUpdate.Extra, item: AcademicItemBeanUpdate) {
            // Zero or fewer votes show no number, leaving only the icon, which tells whether the
            // current user has voted.
            if (extra.votes>0) {
                likeView.text = NumberFormatter.formatWan(extra.votes)
            } else {
                likeView.text = ""
            }
            if (extra.userVote) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice_ok, 0, 0, 0)
            } else {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice, 0, 0, 0)
            }
            likeView.setOnClickListener { listener?.onUpdateItemLike(item) }
        }

        fun bindReplies(extra: AcademicItemBeanUpdate.Extra, item: AcademicItemBeanUpdate) {
            // Only exactly zero replies blanks the count, and the icon-to-text padding switches
            // between the dp_6 dimension and 4dp converted to pixels.
            if (extra.replies==0) {
                commentView.text = ""
                commentView.compoundDrawablePadding = itemView.context.resources.getDimension(R.dimen.dp_6).toInt()
            } else {
                commentView.text = NumberFormatter.formatWanZh(extra.replies)
                commentView.compoundDrawablePadding = DensityUtils.dpToPx(itemView.context, 4f)
            }
            // A tap on the count goes through onUpdateItemFavor with navigateToCommend = true and
            // the position read at click time.
            commentView.setOnClickListener { listener?.onUpdateItemFavor(item, layoutPosition, navigateToCommend = true) }
        }
    }
}
