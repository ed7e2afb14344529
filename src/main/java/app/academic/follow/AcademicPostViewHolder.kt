/*
 * Binds one row of a follow feed: a profile section (name, avatar, post-type label, follow button)
 * and a stats section (reads, replies, votes). bindItem hands the item to two inner helpers. Each
 * helper exists only after a subclass calls its init method, so a section left uncreated is never
 * bound. Every tap goes to the listener property, which may be null, and the helpers read
 * itemViewType and layoutPosition from this holder.
 */
package app.academic.follow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.NumberFormatter
import app.util.gone
import app.util.loadCircle
import app.util.setTextRes
import app.util.visible
import app.util2.DensityUtils
import analytics.PageEvent
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

/**
 * Subclasses choose which sections to show by calling initProfileHolder and initStatsHolder. Each
 * helper looks up its views by id, so the layout passed in must contain them.
 */
open class AcademicPostViewHolder(itemView: View) : AcademicItemUpdateHolder(itemView) {

    /**
     * Both stay null until the matching init method runs, and bindItem skips a null section.
     */
    private var stats: StatsHolder? = null
    private var dimens: ProfileHolder? = null

    override fun bindItem(data: AcademicItemBeanUpdate?) {
        // A null item returns before any view changes. A recycled row then keeps its earlier
        // contents and click listeners.
        val mData = data ?: return
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // layoutPosition is read when the tap happens, not at bind time.
                listener?.onUpdateItemAction(mData, layoutPosition)
            }
        })
        dimens?.bind(mData)
        stats?.bind(mData)
    }

    protected fun initProfileHolder(itemView: View) {
        dimens = ProfileHolder(itemView)
    }

    protected fun initStatsHolder(itemView: View) {
        stats = StatsHolder(itemView)
    }

    // View types 49-51 are published posts, 52-53 collected posts
    private val titleRes: Int
        get() = when (itemViewType) {
            // View type 50 gives the publish label and 53 gives the collect label. Any other type
            // gets the empty string resource.
            49, 50, 51 -> R.string.user_follow_publish_new_post

            52, 53 -> R.string.user_follow_collect_new_post
            else -> R.string.empty
        }

    /**
     * Recomputed on each access: the dp_32 dimension in pixels, with any fraction dropped.
     */
    private val avatarSize: Int
        get() = itemView.resources.getDimension(R.dimen.dp_32).toInt()

    inner class StatsHolder(itemView: View) {
        private val pvCountView: TextView = itemView.findViewById(R.id.item_follow_pv_count_tv)
        private val likeView: TextView = itemView.findViewById(R.id.item_follow_like_tv)
        private val commendView: TextView = itemView.findViewById(R.id.item_follow_commend_tv)

        fun bind(audio: AcademicItemBeanUpdate?) {
            val mAudio = audio ?: return
            // A missing extra leaves all three stats views as they were.
            val extra = mAudio.extra ?: return
            pvCountView.text =
                itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(extra.reads))
            bindReplies(extra, mAudio)
            bindVotes(extra, mAudio)
        }

        fun bindVotes(extra: AcademicItemBeanUpdate.Extra, audio: AcademicItemBeanUpdate) {
            // A vote count of zero or less shows no number, and only the icon stays. The icon
            // depends on userVote alone.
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
            likeView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onUpdateItemLike(audio)
                }
            })
        }

        fun bindReplies(extra: AcademicItemBeanUpdate.Extra, audio: AcademicItemBeanUpdate) {
            // Zero replies shows no text and takes its drawable padding from the dp_6 resource.
            // Any other count uses 4dp converted by DensityUtils.
            if (extra.replies == 0) {
                commendView.setText("")
                commendView.setCompoundDrawablePadding(
                    itemView.context.resources.getDimension(R.dimen.dp_6).toInt()
                )
            } else {
                commendView.setText(NumberFormatter.formatWanZh(extra.replies))
                commendView.setCompoundDrawablePadding(DensityUtils.dpToPx(itemView.context, 4f))
            }
            commendView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The third argument is always true from this view.
                    listener?.onUpdateItemFavor(audio, layoutPosition, true)
                }
            })
        }

    }

    inner class ProfileHolder(itemView: View) {
        private val profileBgView: ImageView = itemView.findViewById(R.id.item_follow_profile_bg_iv)
        private val avatarView: ImageView = itemView.findViewById(R.id.item_follow_profile_iv)
        private val nicknameView: TextView = itemView.findViewById(R.id.item_follow_nickname_tv)
        private val publishTypeView: TextView = itemView.findViewById(R.id.item_follow_publish_type_tv)
        private val followView: TextView = itemView.findViewById(R.id.item_follow_follow_tv)

        fun bind(item: AcademicItemBeanUpdate?) {
            val mItem = item ?: return
            // Without postSpecial, the nickname and images keep their old values. A non-empty
            // customAvatar fills the background view and hides the avatar. Otherwise, a non-empty
            // backgroundColor paints a square of avatarSize behind the avatar, which is shown. If
            // both are empty, neither image changes.
            mItem.postSpecial?.let {
                nicknameView.text = it.specialName
                if (!TextUtils.isEmpty(it.customAvatar)) {
                    loadCircle(profileBgView, it.customAvatar)
                    gone(avatarView)
                } else if (it.backgroundColor.length > 0) {
                    val bitmap = Bitmap.createBitmap(
                        avatarSize,
                        avatarSize, Bitmap.Config.ARGB_8888
                    )
                    // backgroundColor must be a string Color.parseColor accepts, such as
                    // "#RRGGBB", or this call throws.
                    Canvas(bitmap).drawColor(Color.parseColor(it.backgroundColor))
                    visible(avatarView)
                    loadCircle(avatarView, it.avatar)
                    profileBgView.setImageBitmap(bitmap)
                }
            }
            setTextRes(publishTypeView, titleRes)
            // A null postSpecial or followStatus counts as not followed.
            bindFollowState(mItem.postSpecial?.followStatus)

            // The name, label and avatar all open the same subject by specialId. If postSpecial is
            // null, their earlier listeners are not replaced.
            mItem.postSpecial?.let {
                nicknameView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.onSubjectUpdateClick(it.specialId)
                    }
                })
                publishTypeView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.onSubjectUpdateClick(it.specialId)
                    }
                })
                avatarView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.onSubjectUpdateClick(it.specialId)
                    }
                })
            }
            // The tap always passes the item to the listener, but the analytics event is sent only
            // when postSpecial exists. The button's look changes only when bindFollowState runs
            // again.
            followView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onUpdateItemClick(mItem)
                    mItem.postSpecial?.let {
                        PageEvent.newBuilder()
                            .eventId("app_e_click_follow")
                            .pageName("follow")
                            .channel("app_p_tag_channel_nontag")
                            .params(mapOf("id" to it.specialId))
                            .track()
                    }
                }
            })
        }

        private fun bindFollowState(isFollowed: Boolean?) {
            // Followed shows the already-followed text with no leading icon. Not followed shows
            // the follow text with add_icon at the start. Each state sets its own color and
            // background resources.
            if (isFollowed ?: false) {
                setTextRes(followView, R.string.already_followed)
                followView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                followView.setBackground(ContextCompat.getDrawable(itemView.context, R.drawable.bg_f2f2f2_17))
            } else {
                setTextRes(followView, R.string.follow)
                followView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
                followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
                followView.setBackground(ContextCompat.getDrawable(itemView.context, R.drawable.bg_7c5dc7_17half))
            }
        }

    }
}
