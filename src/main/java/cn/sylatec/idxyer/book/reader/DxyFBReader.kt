package cn.sylatec.idxyer.book.reader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.booksearch.BookServiceProvider
import app.reader.action.OpenPictureAction
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.book.dao.BookMarksDaoUtils
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse
import cn.sylatec.idxyer.book.service.SyncBookMarkService
import org.geometerplus.android.fbreader.FBReader
import org.geometerplus.fbreader.fbreader.FBReaderApp
import org.geometerplus.zlibrary.core.application.ZLApplication
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 阅读器: a downloaded book on the FBReader stand-in, a page of paragraphs at a time from the
 * reader's position; a picture opens full screen (OpenPictureAction). The contents and bookmarks
 * (BookMarkActivity) move the position; a bookmark
 * is kept at the page's first paragraph. Bookmarks are synced with the server by
 * SyncBookMarkService: all of them when the book opens, the local changes when one is added and
 * when the reader goes to the background, when the time read is also reported (saveBookReadTime).
 */
class DxyFBReader : FBReader() {

    private lateinit var fbreader: FBReaderApp
    private lateinit var bookId: String
    private var isTrail = false
    private var resumedAt = 0L

    private lateinit var titleView: TextView
    private lateinit var pageView: LinearLayout
    private lateinit var prevView: TextView
    private lateinit var nextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bookId = intent.getStringExtra(BOOK_ID) ?: ""
        isTrail = intent.getBooleanExtra(IS_TRAIL, false)
        val app = ZLApplication.Instance() as? FBReaderApp ?: FBReaderApp()
        val path = intent.getStringExtra(FILE_PATH)
        if (path == null || !app.openBook(path)) {
            Toast.makeText(this, R.string.book_open_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        fbreader = app
        fbreader.addAction(OPEN_PICTURE, OpenPictureAction(this, fbreader))
        setContentView(R.layout.activity_book_reader)
        titleView = findViewById(R.id.tv_reader_title)
        pageView = findViewById(R.id.ll_reader_page)
        prevView = findViewById(R.id.tv_reader_prev)
        nextView = findViewById(R.id.tv_reader_next)
        prevView.setOnClickListener { turn(-PAGE_SIZE) }
        nextView.setOnClickListener { turn(PAGE_SIZE) }
        findViewById<TextView>(R.id.tv_reader_catalog).setOnClickListener { BookMarkActivity.start(this, bookId) }
        findViewById<TextView>(R.id.tv_reader_add_mark).setOnClickListener { addBookmark() }
        sync(SYNC_ALL)
    }

    override fun onResume() {
        super.onResume()
        resumedAt = System.currentTimeMillis()
        if (::fbreader.isInitialized) {
            render()
        }
    }

    override fun onPause() {
        super.onPause()
        if (::fbreader.isInitialized) {
            sync(SYNC_UPLOAD)
            saveReadTime()
        }
    }

    /** The seconds read since the reader came to the front, reported for the shelf's week total. */
    private fun saveReadTime() {
        val seconds = (System.currentTimeMillis() - resumedAt) / 1000
        if (seconds > 0) {
            BookServiceProvider.getService(this).saveBookReadTime(bookId, seconds).enqueue(object : Callback<IdxyerBaseResponse<*>> {
                override fun onResponse(call: Call<IdxyerBaseResponse<*>>, response: Response<IdxyerBaseResponse<*>>) {
                }

                override fun onFailure(call: Call<IdxyerBaseResponse<*>>, t: Throwable) {
                }
            })
        }
    }

    private fun paragraphs() = fbreader.Model.textModel.paragraphsNumber

    private fun position() = Math.max(0, Math.min(fbreader.BookTextView.paragraphIndex, paragraphs() - 1))

    private fun turn(by: Int) {
        val to = position() + by
        if (to in 0 until paragraphs()) {
            fbreader.BookTextView.gotoPosition(to, 0, 0)
        } else if (to < 0) {
            fbreader.BookTextView.gotoPosition(0, 0, 0)
        }
        render()
    }

    /** The page from the position, titled with its contents entry; a trial says so. */
    private fun render() {
        val text = fbreader.Model.textModel
        val start = position()
        val end = Math.min(paragraphs(), start + PAGE_SIZE)
        pageView.removeAllViews()
        for (i in start until end) {
            val paragraph = TextView(this)
            paragraph.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            paragraph.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dp_16))
            val image = text.getParagraphImage(i)
            if (image == null) {
                paragraph.text = text.getParagraphText(i)
                paragraph.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            } else {
                paragraph.text = getString(R.string.book_reader_picture, text.getParagraphText(i))
                paragraph.setTextColor(ContextCompat.getColor(this, R.color.color_7c5dc7))
                paragraph.setOnClickListener { fbreader.runAction(OPEN_PICTURE, "imagefile://$image") }
            }
            pageView.addView(paragraph)
        }
        val section = fbreader.currentTOCElement?.text ?: ""
        titleView.text = if (isTrail) getString(R.string.book_reader_trial_title, section) else section
        prevView.isEnabled = start > 0
        nextView.isEnabled = end < paragraphs()
    }

    private fun addBookmark() {
        val paragraph = position()
        if (paragraphs() == 0) {
            return
        }
        val remark = fbreader.Model.textModel.getParagraphText(paragraph).take(REMARK_LENGTH)
        BookMarksDaoUtils.insertBookMarks(this, bookId, remark, fbreader.currentTOCElement?.text ?: "",
                paragraph, 0, 0)
        Toast.makeText(this, R.string.book_bookmark_added, Toast.LENGTH_SHORT).show()
        sync(SYNC_UPLOAD)
    }

    /** type 1: upload the local changes, then take the server's list; 2: upload only. */
    private fun sync(type: Int) {
        startService(Intent(this, SyncBookMarkService::class.java)
                .putExtra("book_id", bookId)
                .putExtra("type", type))
    }

    companion object {
        private const val FILE_PATH = "filePath"
        private const val BOOK_ID = "bookId"
        private const val IS_TRAIL = "isTrail"
        private const val PAGE_SIZE = 10
        private const val REMARK_LENGTH = 100
        private const val SYNC_ALL = 1
        private const val SYNC_UPLOAD = 2
        private const val OPEN_PICTURE = "openPicture"

        /** Opens the readable book file (a trial when isTrail) in the reader. */
        @JvmStatic
        fun open(context: Context, filePath: String, bookId: String, isTrail: Boolean) {
            context.startActivity(Intent(context, DxyFBReader::class.java)
                    .putExtra(FILE_PATH, filePath)
                    .putExtra(BOOK_ID, bookId)
                    .putExtra(IS_TRAIL, isTrail))
        }
    }
}
