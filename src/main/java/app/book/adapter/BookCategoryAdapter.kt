/*
 * Shows book categories in a RecyclerView, each row with an image, a name, the first book title
 * and a formatted book count. The constructor removes from the caller's list every category whose
 * subjectId is in a fixed id set, then keeps that same list object as its data, so the caller's
 * list is changed too. A tap on a row sends the category's subjectId and name to the optional
 * listener.
 */
package app.book.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.loadLabelRound
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.idxyer.book.model.BookCategoryBean
import resources.R

class BookCategoryAdapter(list: MutableList<BookCategoryBean>?, private val listener: OnCategoryClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Subject ids removed in init; only membership is checked, so their order does not matter.
     */
    private val subjectIds: IntArray = intArrayOf(100100, 100200, 100300, 100400, 100900, 101100, 101200, 102100)
    /**
     * Stays empty when the constructor gets a null list, so getItemCount then returns 0.
     */
    private var categories: ArrayList<BookCategoryBean> = ArrayList()
    init {
        if (list != null) {
            // Removing through the iterator lets the list shrink while it is walked without a
            // ConcurrentModificationException.
            val iterator = list.listIterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (subjectIds.contains(next.subjectId)) {
                    iterator.remove()
                }
            }
            // Keeps the caller's own filtered list, not a copy, and the cast needs its runtime
            // type to be ArrayList.
            categories = list as ArrayList<BookCategoryBean>
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val parentView: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_book_category, parent, false)
        return CategoryViewHolder(parentView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val categoryBean = categories[position]
        holder as CategoryViewHolder
        holder.image.loadLabelRound(categoryBean.image,true)
        holder.name.text = categoryBean.name
        var firstBookName = ""
        var secondBookName = ""
        // Only the first name is shown; a null or empty bookNames list leaves the text empty.
        if (categoryBean.bookNames != null && categoryBean.bookNames.size > 0) {
            firstBookName = categoryBean.bookNames[0]
            if (categoryBean.bookNames.size > 1) {
                secondBookName = categoryBean.bookNames[1]
            }
        }
        holder.bookName.text = firstBookName
        // The book_count string is used as a format pattern with count as its one argument, read
        // through the application instead of the item view.
        holder.bookCount.text = java.lang.String.format(CoreApplicationLike.getInstance().application.getString(R.string.book_count),categoryBean.count)
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // With a null listener the tap does nothing.
                listener?.onCategoryClick(categoryBean.subjectId,categoryBean.name)
            }

        })

    }

    private class CategoryViewHolder(parentView: View) : RecyclerView.ViewHolder(parentView) {
        val image: ImageView = parentView.findViewById(R.id.image)
        val name: TextView = parentView.findViewById(R.id.name)
        val bookName: TextView = parentView.findViewById(R.id.tv_book_name)
        val bookCount: TextView = parentView.findViewById(R.id.tv_book_count)
    }

    interface OnCategoryClickListener {

        fun onCategoryClick(subjectId: Int, name: String)
    }
}
