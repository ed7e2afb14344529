/*
 * Lists department books as BookItemView rows, showing at most the first ten entries of the list
 * given to the constructor. Tapping a row opens BookDetailActivity with that book's id. An
 * instance made with the no-argument constructor keeps items null and reports zero rows.
 */
package app.book.department

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.R.layout as LayoutIds
import cn.sylatec.idxyer.book.activity.BookDetailActivity
import cn.sylatec.idxyer.book.model.BookBean
import cn.sylatec.idxyer.book.widget.BookItemView

/**
 * Description：科室图书adapter
 */
class DepartmentAdapter() : RecyclerView.Adapter<DepartmentAdapter.DepartmentViewHolder>() {

    private var items: List<BookBean>? = null

    constructor(list: List<BookBean>) : this() {
        items = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.adapter_book_depart, parent, false)
        return DepartmentViewHolder.create(itemView)
    }

    override fun onBindViewHolder(itemHolder: DepartmentViewHolder, i: Int) {
        // bean is null only when items is null, and then getItemCount returns 0, so no bind
        // happens.
        val bean = if (items != null) items?.get(i) else null
        itemHolder.bookView.setBook(bean)
        itemHolder.bookView.setOnClickListener {
            bean?.apply {
                BookDetailActivity.start(itemHolder.bookView.context, id)
            }
        }
    }


    override fun getItemCount(): Int {
        // Caps the count at 10: 15 items give 10, 4 items give 4, and null gives 0.
        return if (items != null) if (items!!.size > 10) 10 else items!!.size else 0
    }

    class DepartmentViewHolder private constructor(view: View, val bookView: BookItemView) : RecyclerView.ViewHolder(view) {
        companion object ViewHolderFactory {
            fun create(view: View): DepartmentViewHolder {
                // The inflated layout's root must itself be a BookItemView, or this cast throws.
                return DepartmentViewHolder(view, view as BookItemView)
            }
        }
    }
}
