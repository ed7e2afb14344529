/*
 * Binds a topic card: a title, a stack of post rows built in code inside a LinearLayout, and
 * buttons for details and dislike. bindItem clears the container, then for each post inflates a
 * row with createPostView and puts a blank spacer from createDivider between rows. Taps on the
 * card and on the details text both open the topic through the inherited listener's
 * onSubjectClick, and only the card tap also sends a PageEvent.
 */
package app.academic.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.PageEvent
import app.image.NumberFormatter
import app.util.gone
import app.util.loadRound
import app.util.visible
import app.util2.DensityUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class SubjectItemHolder(itemView: View) : AcademicItemHolder2(itemView) {

    private val titleTv: TextView =
            itemView.findViewById(R.id.item_subject_title_tv)
    private val dislikeIv: ImageView =
            itemView.findViewById(R.id.item_subject_dislike_iv)
    private val goDetailTv: TextView =
            itemView.findViewById(R.id.item_subject_go_detail_tv)
    private val listContainer: LinearLayout =
            itemView.findViewById(R.id.item_subject_list_container_ll)

    /**
     * Inflates without attaching; the list attaches the returned view.
     */
    companion object Factory {
        fun create(viewGroup: ViewGroup): SubjectItemHolder {
            val inflate = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_recommend_subject, viewGroup, false)
            return SubjectItemHolder(inflate)
        }
    }

    override fun bindItem(item: AcademicItemBean?) {
        if (item == null) return
        titleTv.text = item.title

        val postItemList = item.postDataList
        // Clearing first matters because holders are reused: without it, rows from earlier items
        // would pile up under the new ones.
        listContainer.removeAllViews()
        if (postItemList != null) {
            // Posts and spacers alternate, so n posts give 2n-1 children, for example 3 posts give
            // 5; an empty or null list leaves the container empty.
            for (i in 0 until postItemList.size) {
                listContainer.addView(createPostView(itemView.context, postItemList[i]))
                //最后一条之后不加分隔线
                if (i != postItemList.size - 1) {
                    listContainer.addView(createDivider(itemView.context))
                }
            }
        }

        // Listeners are replaced on each bind so they refer to the item now shown.
        itemView.setOnClickListener(SubjectPostClickListener(item, item, this))
        dislikeIv.setOnClickListener {
            listener?.onAvatarClick(item, layoutPosition)
        }
        goDetailTv.setOnClickListener(SubjectDetailClickListener(item, item, this))
    }

    /**
     * Inflated with a null root, so layout_ attributes on the row's root are not applied and the
     * container gives the row its default params.
     */
    private fun createPostView(context: Context, item: AcademicItemBean.SubjectPostItem): View {
        val inflate = LayoutInflater.from(context)
                .inflate(R.layout.item_recommend_subject_post, null)
        inflate.findViewById<TextView>(R.id.item_subject_post_title_tv).text = item.title
        inflate.findViewById<TextView>(R.id.item_subject_post_view_count_tv).text =
                context.resources.getString(R.string.had_read_post,
                        NumberFormatter.formatWanZh(item.reads))
        // A video URL takes priority: the image shows mediaUrl as its thumbnail with corner radius
        // 4, and the video label is shown over it.
        if (item.mediaVideoUrl != null) {
            inflate.findViewById<ImageView>(R.id.item_subject_post_image_iv)
                    .visible()
            inflate.findViewById<ImageView>(R.id.item_subject_post_image_iv)
                    .loadRound(item.mediaUrl, 4)
            inflate.findViewById<ImageView>(R.id.item_subject_post_video_label)
                    .visible()
        } else if (item.mediaUrl != null) {
            inflate.findViewById<ImageView>(R.id.item_subject_post_image_iv)
                    .visible()
            inflate.findViewById<ImageView>(R.id.item_subject_post_image_iv)
                    .loadRound(item.mediaUrl, 4)
            inflate.findViewById<ImageView>(R.id.item_subject_post_video_label)
                    .gone()
        } else {
            inflate.findViewById<ImageView>(R.id.item_subject_post_image_iv)
                    .gone()
            inflate.findViewById<ImageView>(R.id.item_subject_post_video_label)
                    .gone()
        }
        return inflate
    }

    /**
     * The spacer is an empty View 15.5dp high, converted to pixels for this context's density,
     * with full width.
     */
    private fun createDivider(context: Context): View {
        val divider = View(context)
        divider.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(15.5f, context))
        return divider
    }

    //点击整个列表进入专题
    private class SubjectPostClickListener(
            val bean: AcademicItemBean,
            val item: AcademicItemBean,
            val holder: SubjectItemHolder
    ) : View.OnClickListener {
        /**
         * entityId is converted to Int before it is passed to onSubjectClick.
         */
        override fun onClick(v: View) {
            holder.listener?.onSubjectClick(bean.entityId.toInt())

            //event:app_e_spzone , entity_id:专题id
            PageEvent.newBuilder("app_e_spzone", "app_p_tag_channel_nontag")
                    .module("recommend")
                    .entityId(item.entityId)
                    .send()
        }
    }

    //点击more进入专题
    private class SubjectDetailClickListener(
            val bean: AcademicItemBean,
            val item: AcademicItemBean,
            val holder: SubjectItemHolder
    ) : View.OnClickListener {
        /**
         * Same call as the card tap, but without the analytics event.
         */
        override fun onClick(v: View) {
            holder.listener?.onSubjectClick(bean.entityId.toInt())
        }
    }
}
