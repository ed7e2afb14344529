/*
 * Base RecyclerView holder that shows one AcademicItemBean as a feed row with an optional header
 * section (label, publish type, time, badge) and an optional footer section (read, like and reply
 * counts). Subclasses must create the sections through createUserInfoSection/createStatsSection,
 * or initHeader/initFooter, before bind runs, because bind skips any section that is still null.
 * bind makes the whole row open the detail screen and log a click event, then passes the bean to
 * each section. Footer clicks go to the VoteView given to setOnActionListener, which is read only
 * when a click happens.
 */
package app.feed.holder

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.image.ListUtils
import app.image.NumberFormatter
import app.image.TimeUtils
import app.util.gone
import app.util.loadCircle
import app.util.setTextRes
import app.util.visible
import app.util2.DensityUtils
import app.util2.UrlJumper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.component.ActivityRouter
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.user.biz.label.LabelActivity
import cn.sylatec.idxyer.user.biz.person.VoteView

open class AcademicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set only through setOnActionListener. The footer lambdas and ReplyClickListener read it at
     * click time, so it can be assigned before or after bind; while it is null those clicks do
     * nothing.
     */
    protected var actionListener: VoteView? = null
        private set
    /**
     * Stays null until createUserInfoSection runs, and bind then skips the header.
     */
    protected var userInfoSection: UserViews? = null
        private set
    protected var statsSection: TextViews? = null
        private set

    /**
     * The row click listener is installed only for a non-null bean, and each section's bind does
     * nothing for null.
     */
    open fun bind(bean: AcademicItemBean?) {
        bean?.let {
            itemView.setOnClickListener(ItemClickListener(it, this))
        }
        userInfoSection?.bind(bean)
        statsSection?.bind(bean)
    }

    fun setOnActionListener(listener: VoteView?) {
        actionListener = listener
    }

    protected fun createUserInfoSection(view: View) {
        userInfoSection = UserViews(view)
    }

    protected fun createStatsSection(view: View) {
        statsSection = TextViews(view)
    }

    /**
     * These are aliases, with the same effect as calling createUserInfoSection and
     * createStatsSection directly.
     */
    protected fun initHeader(view: View) = createUserInfoSection(view)

    protected fun initFooter(view: View) = createStatsSection(view)

    protected fun header() = userInfoSection

    protected fun footer() = statsSection

    protected fun voteListener() = actionListener

    /**
     * Opens the detail screen for the bound bean with 0 as the third argument, then tracks the
     * click with the bean's entityId.
     */
    inner class ItemClickListener(private val bean: AcademicItemBean, private val holder: AcademicViewHolder) : View.OnClickListener {
        override fun onClick(view: View?) {
            ActivityRouter.openDetail(holder.itemView.context, bean, 0)
            PageEvent.newBuilder("app_e_user_click", "app_p_user_activity").withEntityId(bean.entityId).track()
        }
    }


    /**
     * The views are looked up once at construction; each `as` cast throws if an id is missing from
     * the layout or has another view type.
     */
    inner class UserViews(itemView: View) {

        val avatarView = itemView.findViewById<View>(R.id.item_follow_profile_iv) as ImageView
        private val honorView = itemView.findViewById<View>(R.id.item_reply_user_honor_iv) as ImageView
        val nicknameView = itemView.findViewById<View>(R.id.item_follow_nickname_tv) as TextView

        fun nameView() = nicknameView

        fun avatarView() = avatarView
        private val publishTypeView = itemView.findViewById<View>(R.id.item_follow_publish_type_tv) as TextView
        private val timeView = itemView.findViewById<View>(R.id.item_follow_time_tv) as TextView

        fun bind(bean: AcademicItemBean?) {
            bean?.let {
                var txtTopLabel = ""
                var imgTopLabel = ""
                // For entityType 3 the label comes from the first tag whose categoryId is 15, with
                // a null name or avatar becoming "". Example: tags with categories [4, 15 "A"]
                // give "A". Other types join topLabel's hint and label. If neither source applies,
                // both strings stay "".
                if (it.entityType == 3) {
                    if (!it.tags.isEmpty()) {
                        for (i in 0 until it.tags.size) {
                            if (it.tags[i].categoryId == 15) {
                                txtTopLabel = it.tags[i].name ?: ""
                                imgTopLabel = it.tags[i].avatar ?: ""
                                break
                            }
                        }
                    }
                } else if (it.topLabel != null) {
                    val topLabel = it.topLabel
                    txtTopLabel = topLabel!!.hint + topLabel.label
                    imgTopLabel = topLabel.avatar
                }

                // The nickname view shows the label text, not a user name.
                nicknameView.text = txtTopLabel


                loadCircle(avatarView, imgTopLabel)
                // The text resource depends on this holder's item view type when bind runs.
                setTextRes(publishTypeView, publishTypeResId)
                timeView.text = formatTime(it)


                // Badges are checked in order: identity 1, then identity 2, then level 5, 6 and 7.
                // A user with identity 1 and level 7 therefore gets the talent icon. A null user
                // leaves honorView as it was.
                val user = it.user
                if (user != null) {
                    if (user.identity == 1) {
                        honorView.setImageResource(R.drawable.usericon_talent)
                        visible(honorView)
                    } else if (user.identity == 2) {
                        honorView.setImageResource(R.drawable.usericon_active)
                        visible(honorView)
                    } else if (user.level == 5) {
                        honorView.setImageResource(R.drawable.usericon_v5)
                        visible(honorView)
                    } else if (user.level == 6) {
                        honorView.setImageResource(R.drawable.usericon_v6)
                        visible(honorView)
                    } else if (user.level == 7) {
                        honorView.setImageResource(R.drawable.usericon_v7)
                        visible(honorView)
                    } else {
                        gone(honorView)
                    }
                }

                // All four header views share one handler that captures the bean from this bind.
                nicknameView.setOnClickListener { _ ->
                    handleItemClick(it)
                }
                publishTypeView.setOnClickListener { _ ->
                    handleItemClick(it)
                }
                avatarView.setOnClickListener { _ ->
                    handleItemClick(it)
                }
                honorView.setOnClickListener { _ ->
                    handleItemClick(it)
                }

            }
        }

        /**
         * For type 3, LabelActivity is opened with the category-15 tag's id as "tagId". If there
         * is no such tag, it returns without doing anything, and the first tag must be non-null.
         * Other types open topLabel's url.
         */
        private fun handleItemClick(it: AcademicItemBean) {
            if (it.entityType == 3) {
                if (!ListUtils.isEmpty(it.tags) && it.tags[0] != null) {
                    val label = findCategoryLabel(it) ?: return
                    val labelId = label.id
                    val context = itemView.context
                    val i = Intent(context, LabelActivity::class.java)
                    i.putExtra("tagId", labelId)
                    context.startActivity(i)
                }
            } else if (it.topLabel != null) {
                UrlJumper.openUrl(itemView.context, it.topLabel!!.url)
            }
        }

    }

    inner class TextViews(itemView: View) {
        val pvCountView = itemView.findViewById<View>(R.id.item_follow_pv_count_tv) as TextView
        val likeView = itemView.findViewById<View>(R.id.item_follow_like_tv) as TextView
        val commentView = itemView.findViewById<View>(R.id.item_follow_commend_tv) as TextView

        fun readCountView() = pvCountView

        fun commentCountView() = commentView

        fun secondaryView() = likeView
        fun bind(bean: AcademicItemBean?) {
            bean?.let {
                // When extra is null, all three counts are hidden, but the click listeners below
                // are still set.
                if (it.extra != null) {
                    visible(pvCountView)

                    visible(likeView)

                    visible(commentView)

                    pvCountView.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(it.extra!!.reads))

                    // If votes is zero or less, only the icon shows.
                    if (it.extra!!.votes > 0) {
                        likeView.text = NumberFormatter.formatWanZh(it.extra!!.votes)
                    } else {
                        likeView.text = ""
                    }
                    // voteStatus chooses the filled or the plain like icon.
                    if (it.extra!!.voteStatus) {
                        likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice_ok, 0, 0, 0)
                    } else {
                        likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice, 0, 0, 0)
                    }

                    // Zero replies shows no number and uses the dp_6 dimension as icon padding.
                    // Any other count shows the formatted number with 4dp padding.
                    if (it.extra!!.replies == 0) {
                        commentView.text = ""
                        commentView.compoundDrawablePadding = itemView.context.resources.getDimension(R.dimen.dp_6).toInt()
                    } else {
                        commentView.text = NumberFormatter.formatWanZh(it.extra!!.replies)
                        commentView.compoundDrawablePadding = DensityUtils.dipToPx(itemView.context, 4f)
                    }

                } else {
                    gone(pvCountView)
                    gone(likeView)
                    gone(commentView)
                }
                // layoutPosition is read at click time, so it follows the row's current position.
                // The comment view calls onItemToggle with true, and the like view calls
                // onItemClick.
                commentView.setOnClickListener { _ ->
                    actionListener?.onItemToggle(it, layoutPosition, true)
                }
                likeView.setOnClickListener { _ ->
                    actionListener?.onItemClick(it, layoutPosition)
                }

            }

        }
    }

    /**
     * For followingType 2 the time comes from the quoted bean's createTime, and a null quote
     * passes null to formatFriendly.
     */
    protected fun formatTime(data: AcademicItemBean): String {
        //类型 2 时使用引用帖子的创建时间
        val createTime: String
        if (data.followingType != 2) {
            createTime = TimeUtils.formatFriendly(data.createTime)
        } else {
            createTime = TimeUtils.formatFriendly(data.quote?.createTime)
        }
        return createTime;
    }

    /**
     * View type 201 maps to the reply string, 202 to 204 map to the post string, and every other
     * value maps to R.string.empty.
     */
    private val publishTypeResId: Int
        get() {
            val viewType = getItemViewType()

            val resId: Int
            when (viewType) {
                201 -> {
                    resId = R.string.user_dynamic_publish_new_reply
                }

                202,
                203,
                204 -> {
                    resId = R.string.user_follow_publish_new_post
                }
                else -> {
                    resId = R.string.empty
                }
            }
            return resId
        }

    /**
     * Runs the same search as UserViews.bind: the first tag with categoryId 15, or null when tags
     * is empty or has no match.
     */
    private fun findCategoryLabel(bean: AcademicItemBean): Label? {
        //返回第一个分类为 15 的标签
        if (!bean.tags.isEmpty()) {
            for (i in 0 until bean.tags.size) {
                if (bean.tags[i].categoryId == 15) {
                    return bean.tags[i]
                }
            }
        }
        return null
    }

}
