/*
 * Binds each shelf book to a recycled row view. getView inflates or reuses a row and keeps its
 * child views in a ShelfViewHolder stored in the view tag. It loads the cover and title, then
 * refreshes the item from its stored shelf record. From that it chooses whether to show the
 * progress bar, the status tag and the delete or download icon. The editMode flag is shared by
 * every row and only changes rows whose download status is 2 or 3. setEditMode and removeBook both
 * end with notifyDataSetChanged, so all rows redraw from the current flag and items.
 */
package app.book.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util.loadLabelRound
import app.resources.R.drawable as DrawableIds
import app.resources.R.layout as LayoutIds
import app.resources.R.id as ViewIds
import cn.sylatec.idxyer.book.dao.BookSelfsDaoUtils
import cn.sylatec.idxyer.book.model.BookLocalStatusBean
import cn.sylatec.idxyer.book.widget.BookCoverProgressBar

/**
 * Description：图书货架列表适配器
 */
class BookShelfAdapter(context: Context, list: List<BookLocalStatusBean>)
    : BaseListAdapter<BookLocalStatusBean>(context, list) {

    /**
     * Read only while binding, so a change needs a full redraw. It starts false, so a status 3 row
     * first shows more_download rather than more_del.
     */
    private var editMode = false

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ShelfViewHolder
        val view: View
        // A new row is inflated without attaching it to parent. Its child views are looked up once
        // and kept in the tag, so later reuses skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(LayoutIds.adapter_book_shelf, parent, false)
            viewHolder = ShelfViewHolder().apply {
                coverImageView = view.findViewById(ViewIds.image)
                statusView = view.findViewById(ViewIds.status)
                nameView = view.findViewById(ViewIds.title)
                progressBar = view.findViewById(ViewIds.book_detail_progress_bar)
                downloadLayout = view.findViewById(ViewIds.download_layout)
                deleteView = view.findViewById(ViewIds.iv_delete)
            }
            view.tag = viewHolder
        } else {
            view = convertView
            // A reused row must come from this adapter, because its tag is cast straight to
            // ShelfViewHolder.
            viewHolder = view.tag as ShelfViewHolder
        }
        (getItem(position)).let { bean ->
            viewHolder.coverImageView.loadLabelRound(bean.cover)
            viewHolder.nameView.text = bean.title
            // When a stored record exists for this bookId, it overwrites the item's update flag,
            // download status, progress, cursor and download ids, and book type. The branch below
            // then reflects the stored state, and the list item keeps the new values. With no
            // record, the item's own values are used.
            val status = BookSelfsDaoUtils.queryByBookId(context, bean.bookId)
            if (status != null) {
                bean.hasBookUpdate = status.hasBookUpdate
                bean.downloadStatus = status.downloadStatus
                bean.progress = status.progress
                bean.cursorId = status.get_id()
                bean.downloadId = status.downloadId
                bean.bookType = status.bookType
            }
            //按下载状态切换进度条、标签和删除按钮
            when (bean.downloadStatus) {
                // Status 0 or 1 shows only the progress bar with the item's progress. The status
                // tag and download layout stay hidden whatever the edit flag.
                0, 1 -> {
                    viewHolder.progressBar.visibility = View.VISIBLE
                    viewHolder.progressBar.setCurrentProgress(bean.progress)
                    viewHolder.statusView.visibility = View.GONE
                    viewHolder.downloadLayout.visibility = View.GONE
                }
                2 -> {
                    viewHolder.progressBar.visibility = View.GONE
                    // Tag priority: an available update shows try_update even when bookType is 0.
                    // Otherwise bookType 0 shows try_read, and any other type hides the tag.
                    if (bean.hasBookUpdate) {
                        //show a update tag
                        viewHolder.statusView.visibility = View.VISIBLE
                        viewHolder.statusView.setImageResource(DrawableIds.try_update)
                    } else if (bean.bookType == 0) {
                        viewHolder.statusView.visibility = View.VISIBLE
                        viewHolder.statusView.setImageResource(DrawableIds.try_read)
                    } else {
                        viewHolder.statusView.visibility = View.GONE
                    }
                    if (editMode) {
                        viewHolder.downloadLayout.visibility = View.VISIBLE
                        viewHolder.deleteView.visibility = View.VISIBLE
                        viewHolder.deleteView.setImageResource(DrawableIds.more_del)
                    } else {
                        viewHolder.downloadLayout.visibility = View.GONE
                    }
                }
                // Status 3 always shows the download layout and the icon. Edit mode only swaps
                // more_download for more_del.
                3 -> {
                    viewHolder.progressBar.visibility = View.GONE
                    viewHolder.statusView.visibility = View.GONE
                    viewHolder.downloadLayout.visibility = View.VISIBLE
                    if (editMode) {
                        viewHolder.deleteView.visibility = View.VISIBLE
                        viewHolder.deleteView.setImageResource(DrawableIds.more_del)
                    } else {
                        viewHolder.deleteView.visibility = View.VISIBLE
                        viewHolder.deleteView.setImageResource(DrawableIds.more_download)
                    }
                }
            }
        }

        return view
    }

    /**
     * Removes the first equal element from the adapter's list, which is cast to a mutable
     * collection. It then redraws so that row positions match the shorter list.
     */
    fun removeBook(bean: Any) {
        (list as MutableCollection<Any>).remove(bean)
        notifyDataSetChanged()
    }

    private class ShelfViewHolder {
        internal lateinit var coverImageView: ImageView
        internal lateinit var statusView: ImageView
        internal lateinit var nameView: TextView
        internal lateinit var progressBar: BookCoverProgressBar
        internal lateinit var downloadLayout: FrameLayout
        internal lateinit var deleteView: ImageView
    }
}
