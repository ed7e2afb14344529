/*
 * Binds one UserTopic to a list row: formatted counts, title, a video-state badge, a quality
 * label, a post-state marker and a click handler. The click opens the post detail screen and sends
 * an analytics event. Each view is looked up from itemView by id on every bind, so nothing is
 * cached between binds. A null topic leaves the row exactly as the previous bind left it.
 */
package cn.sylatec.idxyer.user.biz.publish

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import analytics.PageEvent
import app.util2.WebTextUtils
import app.image.NumberFormatUtils
import app.util.gone
import app.util.setBackgroundRes
import app.util.setTextColorRes
import app.util.visible
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.UserTopic
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.widget.AboutNumberView

class NewDiscussViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(b: UserTopic?) {
        if (b != null) {
            val aboutNumView = itemView.findViewById<AboutNumberView>(ViewIds.item_about_number_tv)
            aboutNumView.visibility = View.VISIBLE

            // Click, vote and reply counts are each shortened with format2K and passed in that
            // order.
            aboutNumView.updateCounts(
                    NumberFormatUtils.format2K(b.click),
                    NumberFormatUtils.format2K(b.votes),
                    NumberFormatUtils.format2K(b.reply)
            )

            // A blank subject clears the title view.
            if (!b.subject.isNullOrBlank()) {
                val postTitleTv = itemView.findViewById<TextView>(ViewIds.item_post_title_tv)
                postTitleTv.text = WebTextUtils.toSpanned(b.subject)
            } else {
                // Cleared explicitly because the holder is recycled; without this the previous
                // topic's title would stay visible.
                itemView.findViewById<TextView>(ViewIds.item_post_title_tv).text = ""
            }

            val videoStateTv = itemView.findViewById<TextView>(ViewIds.item_video_state_tv)
            // States 2 and 4 share one colour and stroke pair, and 3 and 5 share the other. Any
            // other value, such as 0 or 1, hides the badge so a recycled row shows no stale label.
            when (b.videoState) {
                2 -> {
                    videoStateTv.visible()
                    videoStateTv.text = "视频上传中"
                    videoStateTv.setTextColorRes(R.color.color_63c8a4)
                    videoStateTv.setBackgroundRes(R.drawable.bg_transparent_stroke_63c8a4_2)
                }
                3 -> {
                    videoStateTv.visible()
                    videoStateTv.text = "视频上传已中断"
                    videoStateTv.setTextColorRes(R.color.color_f89d4a)
                    videoStateTv.setBackgroundRes(R.drawable.bg_transparent_stroke_f89d4a_2)
                }
                4 -> {
                    videoStateTv.visible()
                    videoStateTv.text = "视频审核中"
                    videoStateTv.setTextColorRes(R.color.color_63c8a4)
                    videoStateTv.setBackgroundRes(R.drawable.bg_transparent_stroke_63c8a4_2)
                }
                5 -> {
                    videoStateTv.visible()
                    videoStateTv.text = "视频审核未通过"
                    videoStateTv.setTextColorRes(R.color.color_f89d4a)
                    videoStateTv.setBackgroundRes(R.drawable.bg_transparent_stroke_f89d4a_2)
                }
                else -> videoStateTv.gone()
            }

            // Both branches set visibility, because a reused row may still carry the label from an
            // earlier topic.
            if(b.isQualitied){
                itemView.findViewById<TextView>(ViewIds.item_label_type).visibility = View.VISIBLE
            }else{
                itemView.findViewById<TextView>(ViewIds.item_label_type).visibility = View.GONE
            }

            // Only postStatus 2 shows the state marker; every other value hides it.
            if(b.postStatus == 2){
                itemView.findViewById<TextView>(ViewIds.item_post_state_tv).visibility = View.VISIBLE
            }else{
                itemView.findViewById<TextView>(ViewIds.item_post_state_tv).visibility = View.GONE
            }

            // The lambda captures this bind's topic, so each rebind replaces the handler along
            // with its data.
            itemView.setOnClickListener {
                val context = itemView.context
                // Needs a non-null id; the !! throws before the analytics event is built if id is
                // null.
                PostDetailActivity.launch(context, b.id!!)
                // The event is sent after the detail screen is launched, with the topic id as its
                // object id.
                val event = PageEvent
                        .newBuilder("app_e_user_click", "app_p_user_post")
                        .setObjId(b.id?.toString() + "")
                event.send()
            }

        }
    }
}
