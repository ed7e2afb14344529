package cn.sylatec.idxyer.book.widget

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ListAdapter

/**
 * 带头部的网格: a GridView whose header views (added before setAdapter) sit above the items at
 * the grid's full width. A header takes one row: its first cell holds the header, the other cells
 * of the row are blank and as tall. Header cells are not items: getItemAtPosition gives null for
 * them and they take no item clicks; item positions follow the header rows.
 */
class HeaderGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : GridView(context, attrs, defStyleAttr) {

    private val headers = ArrayList<FullWidthLayout>()

    fun addHeaderView(view: View) {
        val container = FullWidthLayout(context)
        container.addView(view)
        headers.add(container)
        (adapter as? HeaderAdapter)?.notifyDataSetChanged()
    }

    override fun setAdapter(adapter: ListAdapter?) {
        super.setAdapter(if (adapter == null) null else HeaderAdapter(adapter))
    }

    private fun columns(): Int = if (numColumns > 0) numColumns else 1

    /** Measured at the grid's inner width, whatever width its cell gets. */
    private inner class FullWidthLayout(context: Context) : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = this@HeaderGridView.measuredWidth - this@HeaderGridView.paddingLeft - this@HeaderGridView.paddingRight
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec)
        }
    }

    /** The blank cell beside a header, as tall as it so the next row starts below the header. */
    private class HeaderFiller(context: Context, private val header: View) : View(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.measuredHeight)
        }
    }

    private inner class HeaderAdapter(private val wrapped: ListAdapter) : BaseAdapter() {

        init {
            wrapped.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onInvalidated() = notifyDataSetInvalidated()
            })
        }

        private fun headerCells() = headers.size * columns()

        override fun getCount(): Int = headerCells() + wrapped.count

        override fun getItem(position: Int): Any? =
                if (position < headerCells()) null else wrapped.getItem(position - headerCells())

        override fun getItemId(position: Int): Long =
                if (position < headerCells()) -1L else wrapped.getItemId(position - headerCells())

        override fun areAllItemsEnabled(): Boolean = false

        override fun isEnabled(position: Int): Boolean =
                position >= headerCells() && wrapped.isEnabled(position - headerCells())

        override fun getViewTypeCount(): Int = wrapped.viewTypeCount

        override fun getItemViewType(position: Int): Int =
                if (position < headerCells()) AdapterView.ITEM_VIEW_TYPE_IGNORE
                else wrapped.getItemViewType(position - headerCells())

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            if (position >= headerCells()) {
                return wrapped.getView(position - headerCells(), convertView, parent)
            }
            val header = headers[position / columns()]
            if (position % columns() == 0) {
                return header
            }
            return HeaderFiller(parent.context, header)
        }
    }
}
