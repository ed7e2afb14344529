package app.book.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.BaseAdapter

/**
 * 列表适配器基类: an adapter over a list that it keeps by reference; subclasses build the rows
 * with [inflater] in getView.
 */
abstract class BaseListAdapter<T>(protected val context: Context, protected val list: List<T>) : BaseAdapter() {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): T = list[position]

    override fun getItemId(position: Int): Long = position.toLong()
}
