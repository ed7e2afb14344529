/*
 * Lists the bookmarks stored for one book, styled for the reader's light or dark colour profile.
 * The book id comes from arguments set by newInstance and is read once the activity exists, then
 * the list is loaded through BookMarksDaoUtils into a BookMarksAdapter. A tap jumps the reader to
 * that bookmark and closes the host activity. A long press asks to delete it, then reloads the
 * list and posts an UpdateBookMarkEvent.
 */
package cn.sylatec.idxyer.book.reader

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.ListFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import app.book.adapter2.BookMarksAdapter
import book.R
import cn.sylatec.idxyer.book.dao.BookMarks
import cn.sylatec.idxyer.book.dao.BookMarksDaoUtils
import cn.sylatec.idxyer.book.event.UpdateBookMarkEvent
import org.geometerplus.fbreader.fbreader.FBReaderApp
import org.geometerplus.zlibrary.core.application.ZLApplication
import org.greenrobot.eventbus.EventBus

class MarkFragment : ListFragment() {

    private var adapter: BookMarksAdapter? = null
    private var bookId: String? = null
    private var tipsImage: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_book_mark, container, false)
        // Kept for onActivityCreated, which sets the tip image; the id android.R.id.empty lets
        // ListFragment show this view when the list has no rows.
        tipsImage = view?.findViewById<ImageView>(android.R.id.empty)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requires creation through newInstance; without arguments this throws.
        bookId = arguments!!.getString("book_id")
        val fbreader = ZLApplication.Instance() as FBReaderApp
        val colorProfile = fbreader.ViewOptions.ColorProfileName.value
        // Any profile other than "defaultLight" gets the dark divider, background and tip image.
        if ("defaultLight" == colorProfile) {
            listView.divider = ColorDrawable(ContextCompat.getColor(context!!, R.color.color_e6e6e6))
            tipsImage!!.setImageResource(R.drawable.ebook_reading_bookmark_tips)
        } else {
            listView.divider = ColorDrawable(ContextCompat.getColor(context!!, R.color.color_38393C))
            listView.setBackgroundResource(R.color.color_2b2c30)
            tipsImage!!.setImageResource(R.drawable.ebook_reading_bookmark_tips_dark)
        }
        // Set after the divider is assigned, because setting a divider drawable also resets its
        // height.
        listView.dividerHeight = 1
        // Returning true consumes the long press so the normal item click does not also fire.
        listView.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, _, position, _ ->
            val b = parent.getItemAtPosition(position) as BookMarks
            showDeleteDialog(b)
            true
        }
        // The colour profile read above is passed on so the rows match the list styling.
        val list = BookMarksDaoUtils.getMarkList(context, bookId)
        adapter = BookMarksAdapter(activity!!, colorProfile, list)
        listAdapter = adapter
    }

    /**
     * Moves the open reader to the bookmark's paragraph, element and character indexes, then
     * finishes the host activity.
     */
    override fun onListItemClick(l: ListView?, v: View?, position: Int, id: Long) {
        val b = l?.getItemAtPosition(position) as BookMarks
        val fbreader = ZLApplication.Instance() as FBReaderApp
        fbreader.gotoBookmark(b.paragraphIndex, b.elementIndex, b.charIndex)
        activity!!.finish()
    }

    fun showDeleteDialog(bean: BookMarks) {

        AlertDialog.Builder(activity!!)
                .setMessage(getString(R.string.book_bookmark_del_msg))
                .setTitle(getString(R.string.book_bookmark_del_title))
                .setPositiveButton(resources.getString(R.string.book_download_dialog_ensure)) { _, _ ->
                    if (bean.syncStatus > 0) {
                        // A bookmark with syncStatus above 0 is kept in the store and marked -1
                        // instead of removed; only those at 0 or below are deleted.
                        bean.syncStatus = -1
                        BookMarksDaoUtils.updateBookMark(context, bean)
                    } else {
                        BookMarksDaoUtils.deleteBookMark(context, bean)
                    }
                    // A fresh adapter is built from the reloaded list rather than editing the old
                    // one, using the colour profile as read at this moment.
                    val list = BookMarksDaoUtils.getMarkList(context, bookId)
                    adapter = BookMarksAdapter(activity!!, (ZLApplication.Instance() as FBReaderApp).ViewOptions.ColorProfileName.value, list)
                    listAdapter = adapter
                    // Tells subscribers that the bookmark set has changed.
                    EventBus.getDefault().post(UpdateBookMarkEvent())
                }.setNegativeButton(resources.getString(R.string.book_download_dialog_cancel), NoOpClickListener).show()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores the id under the key onActivityCreated reads; the bare constructor leaves
         * arguments unset.
         */
        fun newInstance(bookId: String): MarkFragment {
            val bundle = Bundle()
            bundle.putString("book_id", bookId)
            val fragment = MarkFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
