/*
 * Lists a user's posts, reading userTopics from the UserTopicPresenter on every count, type and
 * bind call, so the presenter's list is the only data source. An empty list turns into a single
 * row with a fixed hint; otherwise each position maps directly to one topic, with no header. Each
 * topic row shows formatted counts, a title, a status badge chosen from videoState or the quality
 * flag, and opens the post detail screen on tap while logging a page event.
 */
package app.userlist

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.PageEvent
import app.image.NumberFormatUtils
import app.util.gone
import app.util.setBackgroundRes
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.UserTopic
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.user.biz.person.UserTopicPresenter
import cn.sylatec.idxyer.widget.AboutNumberView

class UserTopicAdapter(private val userTopicPresenter: UserTopicPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * An empty list gives TYPE_EMPTY, and any other case falls back to RecyclerView's default
     * type, 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            userTopicPresenter.userTopics.isEmpty() -> TYPE_EMPTY
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Returns 1 rather than 0 for an empty list so the hint row still appears.
     */
    override fun getItemCount() = if (userTopicPresenter.userTopics.isEmpty()) 1 else userTopicPresenter.userTopics.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_EMPTY -> TopicEmptyHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty_data, parent, false)
            )
            else -> UserTopicHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_new_discuss, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TopicEmptyHolder -> holder.bind()
            is UserTopicHolder -> holder.bind(userTopicPresenter.userTopics[position])
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class TopicEmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            itemView.findViewById<TextView>(ViewIds.tv_data_empty_tips).text = "激活身份后可以发表自己的观点"
        }
    }

    inner class UserTopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * A null topic skips every step, so the row keeps the views from its last bind.
         */
        fun bind(userTopic: UserTopic?) {
            userTopic?.run {
                itemView.findViewById<AboutNumberView>(ViewIds.item_about_number_tv).visibility = View.VISIBLE
                // Click and reply counts use format2K while votes use formatOnly2K.
                itemView.findViewById<AboutNumberView>(ViewIds.item_about_number_tv).updateCounts(
                    NumberFormatUtils.format2K(click),
                    NumberFormatUtils.formatOnly2K(votes),
                    NumberFormatUtils.format2K(reply)
                )

                if (!TextUtils.isEmpty(subject)) {
                    itemView.findViewById<TextView>(ViewIds.item_post_title_tv).text = WebTextUtils.toSpanned(
                        subject)
                } else {
                    // Cleared explicitly so a recycled row does not keep an earlier post's title.
                    itemView.findViewById<TextView>(ViewIds.item_post_title_tv).text = ""
                }

                val stateTv = itemView.findViewById<TextView>(ViewIds.item_video_state_tv)
                // Each branch sets visibility itself, which keeps a badge from an earlier bind
                // from staying visible; states 2 to 5 override the quality badge.
                when (videoState) {
                    2 -> {
                        stateTv.visible()
                        stateTv.text = ""
                        stateTv.setTextColorRes(R.color.color_63c8a4)
                        stateTv.setBackgroundRes(R.drawable.bg_transparent_stroke_63c8a4_2)
                    }
                    // 视频上传中间断
                    3 -> {
                        stateTv.visible()
                        stateTv.text = "视频上传已中断"
                        stateTv.setTextColorRes(R.color.color_f89d4a)
                        stateTv.setBackgroundRes(R.drawable.bg_transparent_stroke_f89d4a_2)
                    }
                    4 -> {
                        stateTv.visible()
                        stateTv.text = ""
                        stateTv.setTextColorRes(R.color.color_63c8a4)
                        stateTv.setBackgroundRes(R.drawable.bg_transparent_stroke_63c8a4_2)
                    }
                    // 审核未通过
                    5 -> {
                        stateTv.visible()
                        stateTv.text = "视频审核未通过"
                        stateTv.setTextColorRes(R.color.color_f89d4a)
                        stateTv.setBackgroundRes(R.drawable.bg_transparent_stroke_f89d4a_2)
                    }
                    else -> {
                        // Reached for any videoState outside 2 to 5; the quality badge shows only
                        // when isQualitied holds, otherwise the badge view is hidden.
                        if (isQualitied) {
                            stateTv.visible()
                            stateTv.setTextOrEmpty(
                                "" + itemView.context.resources.getString(R.string.user_fantastic_post) +
                                    "")
                            stateTv.setTextColorRes(R.color.color_ffffff)
                            stateTv.setBackgroundRes(R.drawable.bg_f76464_two)
                        } else {
                            stateTv.gone()
                        }
                    }
                }

                itemView.setOnClickListener {
                    // Both navigation and the page event happen only when the topic has a non-null
                    // id, and the id is sent as the event's parameter.
                    id?.let { postId ->
                        PostDetailActivity.launch(itemView.context, postId)
                        PageEvent.event("app_e_user_click", "app_p_user_post").params("$postId").send()
                    }
                }
            }
        }

    }

    companion object {
        /**
         * Set to 200 so it cannot collide with the default view type 0 returned for topic rows.
         */
        private const val TYPE_EMPTY = 200
    }

}
