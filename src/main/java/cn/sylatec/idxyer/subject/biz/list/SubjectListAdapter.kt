/*
 * Adapts a presenter's subjects to a RecyclerView: the item count is the size of
 * listPresenter.getSubjectList(), and each row is created by SubjectTitleViewHolder.create and
 * bound by giving the holder the presenter and its position.
 */
package cn.sylatec.idxyer.subject.biz.list

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.subject.list.SubjectTitleViewHolder

/**
 * 所有专题item列表适配器
 */
class SubjectListAdapter(private var listPresenter: ListPresenter) : RecyclerView.Adapter<SubjectTitleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectTitleViewHolder {
        return SubjectTitleViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: SubjectTitleViewHolder, position: Int) {
        holder.bind(listPresenter, position)
    }

    override fun getItemCount(): Int {
        return listPresenter.getSubjectList().size
    }
}
