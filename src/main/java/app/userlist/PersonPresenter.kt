/*
 * Adapts the academic items held by a UserTopicPresenter into a RecyclerView feed and reads the
 * presenter's list afresh on every call. Each item maps to a view-type code, and the code picks
 * which holder factory builds the row. Binding passes the item and the shared action listener to
 * any AcademicViewHolder. An empty list shows a single placeholder row bound with the presenter's
 * limit.
 */
package app.userlist

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.feed.holder.AcademicViewHolder
import app.feed.holder.EmptyDataHolder
import app.feed.holder.PicTextViewHolder
import app.feed.holder.ReplyHolder
import app.feed.holder.VideoViewHolder
import app.feed.holder.VoteViewHolder
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.user.biz.person.UserTopicPresenter
import cn.sylatec.idxyer.user.biz.person.VoteView

class PersonPresenter(private val topicPresenter: UserTopicPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before the first AcademicViewHolder is bound, or the lateinit access
     * throws.
     */
    lateinit var mPostItemClickListener: VoteView

    override fun getItemCount(): Int {
        // An empty list still reports one row so the empty-state holder can appear.
        return if (topicPresenter.academicItems.isEmpty()) {
            1
        } else {
            topicPresenter.academicItems.size
        }
    }

    /**
     * The checks run in order, so an item with a quote is 201 even if it is also a video or has
     * images. A quote-free video is 202, a non-video with post images is 204, and anything else is
     * 203.
     */
    override fun getItemViewType(position: Int): Int {
        return if (topicPresenter.academicItems.isEmpty()) {
            200
        } else {
            val bean = topicPresenter.academicItems[position]
            if (bean.quote != null) {
                201
            } else if (bean.isMediaVideo) {
                202
            } else if (bean.hasPostImg()) {
                204
            } else 203
        }
    }

    /**
     * Code 203 and any unlisted code fall through to VoteViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == 200 -> EmptyDataHolder.FACTORY.create(parent)
            viewType == 201 -> ReplyHolder.FACTORY.create(parent)
            viewType == 202 -> VideoViewHolder.create(parent)
            viewType == 204 -> PicTextViewHolder.create(parent)
            else -> VoteViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding goes by the holder's class, not its view type, and a holder of any other class
        // gets nothing bound.
        if (holder is AcademicViewHolder) {
            holder.setOnActionListener(mPostItemClickListener)
            holder.bind(topicPresenter.academicItems[position])
        } else if (holder is EmptyDataHolder) {
            holder.bindEmptyReason(topicPresenter.limit)
        }

    }

    companion object {

    }

    /**
     * A bounds-checked lookup that returns null for a negative position or one at or past the end,
     * for example position 3 when size is 3.
     */
    fun getItem(position: Int): AcademicItemBean? {
        val size = topicPresenter.academicItems.size
        return if (position < 0 || size <= position) {
            null
        } else topicPresenter.academicItems[position]
    }

    /**
     * Ids are just positions, so an item's id changes whenever items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    val videoViewType: Int
        get() = R.id.item_post_video
}
