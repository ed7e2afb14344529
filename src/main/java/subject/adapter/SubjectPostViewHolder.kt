/*
 * Binds one row of a subject's post list in a RecyclerView, reading all data from the presenter by
 * adapter position. create inflates the row layout, and bind does the rest. bind sets padding and
 * picks the post, shifting by one index when related top items exist. It then sets the divider,
 * title, cover, author and read count, and installs a PostClickListener. When the presenter has no
 * posts, the row shows an empty-list tip instead. The listener field is set from outside and is
 * read by PostClickListener at tap time.
 */
package subject.adapter

import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.image.NumberFormatter
import app.util.gone
import app.util.loadCircle
import app.util.loadLabelRound
import app.util.setBackgroundDrawableRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.detail.SubjectActionListener
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailPresenter
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList

class SubjectPostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var listener: SubjectActionListener? = null

    /**
     * Holds the list entry from the last bind that had posts; an empty-list bind leaves it
     * unchanged.
     */
    private var currentPost: SubjectDetailPostList? = null

    fun bind(presenter: SubjectDetailPresenter, position: Int) {
        val padding = DensityUtils.dp2px(itemView.context,16f)
        val paddingTop = DensityUtils.dp2px(itemView.context,20f)
        val paddingTopFirstItem = DensityUtils.dp2px(itemView.context,13f)
        //type为0时第一个item的顶部内边距为13dp
        if (presenter.detail?.type == 0 && position == 0) {
            itemView.setPadding(padding, paddingTopFirstItem, padding, 0)
        } else {
            // Padding is set in both branches because a recycled row keeps whatever padding its
            // previous position had.
            itemView.setPadding(padding, paddingTop, padding, 0)
        }

        if (presenter.posts.size > 0) {
            //有关联置顶时 第3个之后的位置向前偏移一位取数据

            if (presenter.relatedTops.isNotEmpty() && position >= 3) {
                // For example, with related top items, position 3 reads posts[2] and position 4
                // reads posts[3], while positions 0 to 2 read their own index. The adapter must
                // therefore never ask for a position above posts.size here.
                currentPost = presenter.posts[position - 1]
            } else {
                currentPost = presenter.posts[position]
            }

            (itemView.findViewById<View>(R.id.group_base_post_item_view) as Group).visible()
            itemView.findViewById<View>(R.id.tv_list_empty_tips).gone()

            // The divider is made visible first so that a recycled row that hid it is reset; the
            // checks below can only hide it.
            itemView.findViewById<View>(R.id.line_view).visibility = View.VISIBLE
            //分割线
            if (presenter.relatedTops.isNotEmpty() && presenter.posts.isNotEmpty()) {
                if (presenter.detail?.type == 0) {
                    // This hides the divider under the last of the first three rows. With 5 posts,
                    // min(5, 3) is 3, so position 2 hides it. With 2 posts, position 1 hides it.
                    if (position + 1 == Math.min(presenter.posts.size, 3)) {
                        itemView.findViewById<View>(R.id.line_view).visibility = View.INVISIBLE
                    }
                } else if (presenter.detail?.type == 3) {
                    if (position + 1 == Math.min(presenter.posts.size, 3)) {
                        itemView.findViewById<View>(R.id.line_view).visibility = View.INVISIBLE
                    }
                } else if (presenter.detail?.type == 1) {
                    // Type 1 uses the same rule only when a special user is present; any other
                    // type keeps the divider.
                    if (presenter.specialUser != null && position + 1 == Math.min(presenter.posts.size, 3)) {
                        itemView.findViewById<View>(R.id.line_view).visibility = View.INVISIBLE
                    }
                }
            }

            currentPost?.let { post ->
                post.post?.let { postData ->
                    if (postData.stick) {
                        // Sticky posts get the topping drawable on a single-space span, followed
                        // by two spaces and the subject.
                        SpanBuilder.from(" ").setDrawable(R.drawable.topping).append("  " + postData.subject).into(itemView.findViewById<TextView>(R.id.tv_post_item_title))
                    } else {
                        setTextOrEmpty(itemView.findViewById<TextView>(R.id.tv_post_item_title), postData.subject)
                    }


                    if (post.hasImage()) {
                        itemView.findViewById<FrameLayout>(R.id.fl_post_cover).visible()
                        // The 45dp minimum is cleared to 0 in the no-cover branch so that a
                        // recycled row does not keep it.
                        itemView.findViewById<TextView>(R.id.tv_post_item_title).minHeight = DensityUtils.dp2px(itemView.context, 45f)
                        if (post.hasVideo()) {
                            itemView.findViewById<ImageView>(R.id.iv_video_post_label).visible()
                            itemView.findViewById<ImageView>(R.id.iv_post_poster).loadLabelRound(post.getVideoCover(), true)
                        } else {
                            itemView.findViewById<ImageView>(R.id.iv_video_post_label).gone()
                            // This requires postImages to be non-null and non-empty for image
                            // posts without video; the !! and first() throw otherwise.
                            itemView.findViewById<ImageView>(R.id.iv_post_poster).loadLabelRound(postData.postImages!!.first().url, true)
                        }
                    } else {
                        itemView.findViewById<FrameLayout>(R.id.fl_post_cover).gone()
                        itemView.findViewById<TextView>(R.id.tv_post_item_title).minHeight = 0
                    }

                    postData.postUser?.let {
                        itemView.findViewById<CircleImageView>(R.id.civ_author_head).loadCircle(it.avatar)
                        // TextUtils.isEmpty treats null and "" alike, so a null or blank nickname
                        // falls back to the username.
                        if (!TextUtils.isEmpty(it.nickname)) {
                            setTextOrEmpty(itemView.findViewById<TextView>(R.id.tv_author_nickname),it.nickname)
                        } else {
                            setTextOrEmpty(itemView.findViewById<TextView>(R.id.tv_author_nickname),it.username)
                        }
                    }

                    setTextOrEmpty(itemView.findViewById<TextView>(R.id.tv_view_count),NumberFormatter.formatWanZh(postData.reads) + "")

                    if (currentPost!!.isNewCollection) {
                        itemView.findViewById<ImageView>(R.id.iv_new_collection).visible()
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_new_collection).gone()
                    }
                    // The arguments follow the listener's constructor order, with the inner post
                    // data first and the list entry second, so the click reports postData.id.
                    itemView.setOnClickListener(PostClickListener(postData, post, this, presenter))
                }
            }
        } else {
            itemView.findViewById<Group>(R.id.group_base_post_item_view).gone()
            // With no posts, the row becomes the empty-list tip on a white background with rounded
            // top corners, and the divider is hidden.
            itemView.setBackgroundDrawableRes(R.drawable.bg_ffffff_eight_top)
            itemView.findViewById<View>(R.id.tv_list_empty_tips).visible()
            itemView.findViewById<View>(R.id.line_view).visibility = View.INVISIBLE
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup): SubjectPostViewHolder {
            // attachToRoot is false so that the RecyclerView attaches the view itself, while
            // layout params still come from the parent.
            return SubjectPostViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_subject_post_list, viewGroup, false))
        }
    }
}
