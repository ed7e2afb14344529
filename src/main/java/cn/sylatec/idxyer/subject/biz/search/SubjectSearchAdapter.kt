/*
 * Shows the presenter's subjectList in a RecyclerView with one SearchSubjectViewHolder per item;
 * binding passes the presenter and position so the holder reads its own item.
 */
package cn.sylatec.idxyer.subject.biz.search

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.subject.search.SearchSubjectViewHolder

/**
 * 搜索专题列表适配器
 */
class SubjectSearchAdapter(private var searchPresenter: SubjectSearchPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchSubjectViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return searchPresenter.subjectList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type check skips binding for any holder that is not a SearchSubjectViewHolder.
        if (holder is SearchSubjectViewHolder) {
            holder.bind(searchPresenter, position)
        }
    }
}
