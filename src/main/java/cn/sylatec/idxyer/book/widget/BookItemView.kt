/*
 * Book tile with a cover image, a title and an author. Its starting content comes from the
 * bivImage, bivTitle and bivAuthor XML attributes, and setBook later overwrites it with a
 * BookBean's data.
 */
package cn.sylatec.idxyer.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.loadLabelRound
import app.R
import cn.sylatec.idxyer.book.model.BookBean

class BookItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val coverView: ImageView
    private val titleView: TextView
    private val authorView: TextView

    init {
        View.inflate(context, R.layout.custom_view_book_item, this)
        // The attributes are read and the TypedArray is recycled before the child views are looked
        // up; any attribute that is absent yields null, which leaves the cover empty or the text
        // blank.
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.BookItemView, defStyleAttr, 0)
        val image = a.getDrawable(R.styleable.BookItemView_bivImage)
        val title = a.getString(R.styleable.BookItemView_bivTitle)
        val author = a.getString(R.styleable.BookItemView_bivAuthor)
        a.recycle()

        coverView = findViewById(R.id.book_cover)
        titleView = findViewById(R.id.book_title)
        authorView = findViewById(R.id.book_author)
        coverView.setImageDrawable(image)
        titleView.text = title
        authorView.text = author

    }

    fun setBook(book: BookBean?) {
        // A null book leaves whatever is shown now, either the XML values or the previous book.
        book?.let {
            titleView.text = it.title
            authorView.text = it.author
            coverView.loadLabelRound(it.cover)
        }
    }

}
