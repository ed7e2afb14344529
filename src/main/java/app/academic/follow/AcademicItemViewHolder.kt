/*
 * Binds one entry of a followed-user feed to a list row: bindItem sets the row click, then hands
 * the item to two optional inner helpers, UserHolder for the author header and StatsHolder for the
 * read, reply and like counts. Both helpers stay null until a subclass calls initUserHolder or
 * initStatsHolder. Every call on them is null-safe, so a subclass that skips an init gets no
 * header or no stats. Clicks go to the inherited listener and read layoutPosition when the click
 * happens, not when the row is bound.
 */
package app.academic.follow

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.NumberFormatter
import common.TimeUtil
import app.text.StringUtils
import app.util.gone
import app.util.loadCircle
import app.util.setTextRes
import app.util.visible
import app.util2.DensityUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

/**
 * 用户关注
 */
open class AcademicItemViewHolder(itemView: View) : AcademicItemUpdateHolder(itemView) {

    /**
     * Null until initUserHolder runs; until then bindItem skips the author header.
     */
    private var userHolder: UserHolder? = null
    /**
     * Subclasses can read it to overwrite counts after super.bindItem, but only initStatsHolder
     * assigns it.
     */
    protected var statsHolder: StatsHolder? = null
        private set

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        // A null item gets no row click listener, but it is still passed to both helpers, which
        // ignore it.
        item?.let {
            itemView.setOnClickListener {
                listener?.onUpdateItemAction(item, layoutPosition)
            }
        }

        userHolder?.bindUser(item)
        statsHolder?.bindStats(item)
    }

    protected fun initUserHolder(itemView: View) {
        userHolder = UserHolder(itemView)
    }

    protected fun initStatsHolder(itemView: View) {
        statsHolder = StatsHolder(itemView)
    }

    /**
     * Open so subclasses can format the time differently; by default the item's createTime goes
     * through TimeUtil.friendlyTimeMode2.
     */
    open fun formatTime(data: AcademicItemBeanUpdate): String {
        return TimeUtil.friendlyTimeMode2(data.createTime)
    }

    /**
     * Picks the action label from the row's view type: 34, 35 and 36 share the publish label, 37
     * and 40 each have their own, and any other type falls back to R.string.empty.
     */
    private fun getTypeLabelRes() = when (itemViewType) {
        // 关注用户动态的文本显示
        34, 35, 36 -> {
            R.string.user_follow_publish_new_post
        }
        37 -> {
            R.string.user_follow_user_reply
        }
        40 -> {
            R.string.user_follow_user_board
        }

        else -> R.string.empty
    }

    inner class UserHolder(itemView: View) {

        private val avatarView = itemView.findViewById(R.id.item_follow_profile_iv) as ImageView
        private val honorView = itemView.findViewById(R.id.item_reply_user_honor_iv) as ImageView
        private val nicknameView = itemView.findViewById(R.id.item_follow_nickname_tv) as TextView
        private val publishTypeView = itemView.findViewById(R.id.item_follow_publish_type_tv) as TextView
        private val timeView = itemView.findViewById(R.id.item_follow_time_tv) as TextView

        fun bindUser(item: AcademicItemBeanUpdate?) {
            if (item != null) {
                // With no user, the nickname, avatar and badge are left as they were, while the
                // label, time and click handlers below are still set.
                item.user?.let {
                    // An empty nickname falls back to the username.
                    if (!StringUtils.isEmpty(it.nickname)) {
                        nicknameView.text = it.nickname
                    } else {
                        nicknameView.text = it.username
                    }
                    avatarView.loadCircle(it.avatar)

                    // Only the first match is shown, in this order: talent, professional, level 5,
                    // 6, 7. For example, a talent user at level 6 gets the talent icon, and a
                    // level 4 user with neither flag has the badge hidden.
                    when {
                        it.talentStatus -> {
                            honorView.setImageResource(R.drawable.usericon_talent)
                            honorView.visible()
                        }
                        it.professionalUserStatus -> {
                            honorView.setImageResource(R.drawable.usericon_active)
                            honorView.visible()
                        }
                        it.level == 5 -> {
                            honorView.setImageResource(R.drawable.usericon_v5)
                            honorView.visible()
                        }
                        it.level == 6 -> {
                            honorView.setImageResource(R.drawable.usericon_v6)
                            honorView.visible()
                        }
                        it.level == 7 -> {
                            honorView.setImageResource(R.drawable.usericon_v7)
                            honorView.visible()
                        }
                        else -> {
                            honorView.gone()
                        }
                    }
                }

                publishTypeView.setTextRes(getTypeLabelRes())

                timeView.text = formatTime(item)

                // All four header views open the same user and pass null when the item has no
                // user.
                nicknameView.setOnClickListener {
                    listener?.onUserUpdateClick(item.user?.username)
                }
                honorView.setOnClickListener {
                    listener?.onUserUpdateClick(item.user?.username)
                }
                publishTypeView.setOnClickListener {
                    listener?.onUserUpdateClick(item.user?.username)
                }
                avatarView.setOnClickListener {
                    listener?.onUserUpdateClick(item.user?.username)
                }
            }
        }

    }

    inner class StatsHolder(itemView: View) {

        /**
         * Public, unlike likeView, so ReplyItemHolder2 can replace the read and reply counts with
         * its root post's values.
         */
        val readsView = itemView.findViewById(R.id.item_follow_pv_count_tv) as TextView
        private val likeView = itemView.findViewById(R.id.item_follow_like_tv) as TextView
        val repliesView = itemView.findViewById(R.id.item_follow_commend_tv) as TextView

        fun bindStats(update: AcademicItemBeanUpdate?) {
            // Nothing is bound when extra is null; otherwise reads, replies and votes are set in
            // that order.
            update?.extra?.let {
                readsView.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(it.reads))
                bindReplies(it, update)
                bindVotes(it, update)
            }
        }

        fun bindVotes(extra: AcademicItemBeanUpdate.Extra, item: AcademicItemBeanUpdate) {
            // Zero or negative votes leave the text empty, so only the icon shows.
            if (extra.votes > 0) {
                likeView.text = NumberFormatter.formatWan(extra.votes)
            } else {
                likeView.text = ""
            }

            if (extra.userVote) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice_ok, 0, 0, 0)
            } else {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice, 0, 0, 0)
            }

            likeView.setOnClickListener {
                listener?.onUpdateItemLike(item)
            }
        }

        fun bindReplies(extra: AcademicItemBeanUpdate.Extra, item: AcademicItemBeanUpdate) {
            // Exactly zero replies gives empty text with the dp_6 dimension as icon padding. Any
            // other value, including a negative one, is formatted and padded with 4dp.
            if (extra.replies == 0) {
                repliesView.text = ""
                repliesView.compoundDrawablePadding = itemView.context.resources.getDimension(R.dimen.dp_6).toInt()
            } else {
                repliesView.text = NumberFormatter.formatWanZh(extra.replies)
                repliesView.compoundDrawablePadding = DensityUtils.dp2px(itemView.context, 4F)
            }

            repliesView.setOnClickListener {
                // Passes true as the last argument, while ReplyClickListener passes false to the
                // same callback.
                listener?.onUpdateItemFavor(item, layoutPosition, true)
            }
        }

    }

}
