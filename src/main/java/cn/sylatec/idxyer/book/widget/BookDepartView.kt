/*
 * Compound view that shows a title above a horizontal RecyclerView of books. init inflates the
 * layout into this view and caches both children, and setDepartBooks fills them. Each call
 * installs a new adapter and layout manager, but never adds a second divider.
 */
package cn.sylatec.idxyer.book.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.book.department.DepartmentAdapter
import app.R
import cn.sylatec.idxyer.book.model.BookBean

class BookDepartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val titleView: TextView

    init {
        // Inflating with this as the parent attaches the layout's children to this LinearLayout,
        // so the findViewById calls just below can find them.
        View.inflate(context, R.layout.custom_view_book_depart, this)
        recyclerView = findViewById(R.id.book_depart_recyclerview)
        titleView = findViewById(R.id.title)
    }

    fun setDepartBooks(title: String, bookList: List<BookBean>) {
        titleView.text = title
        val departmentAdapter = DepartmentAdapter(bookList)
        val mContext = context
        // HORIZONTAL resolves to LinearLayout's constant, which has the same value, 0, as the
        // layout manager's horizontal orientation.
        recyclerView.layoutManager = LinearLayoutManager(mContext, HORIZONTAL, false)
        recyclerView.adapter = departmentAdapter
        // The first call adds one divider; later calls see a count of 1 and skip this, so dividers
        // do not stack.
        if (recyclerView.itemDecorationCount <= 0) {
            val itemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL)
            val drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_listview_divider_v_10dp)
            // If the drawable cannot be loaded, the decoration keeps its default divider.
            drawable?.let { itemDecoration.setDrawable(it) }
            recyclerView.addItemDecoration(itemDecoration)
        }
    }


}
