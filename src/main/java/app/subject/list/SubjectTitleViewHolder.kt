/*
 * Renders one selectable title entry as a plain TextView built in code, without a layout file.
 * bind reads the entry from the presenter's mTitleList by position, styles it by its select flag,
 * and reports clicks through selectTitle. The presenter decides which entry is selected and
 * triggers the rebind.
 */
package app.subject.list

import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.list.ListPresenter
import cn.sylatec.idxyer.subject.data.model.SubjectTitleList

import app.util2.DensityUtils

/**
 * itemView is cast to TextView in bind, which holds only for holders made by create.
 */
class SubjectTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(mListPresenter: ListPresenter, position: Int) {
        val item = mListPresenter.mTitleList[position] as SubjectTitleList
        // Selected entries are bold in one colour and others are regular in another; both branches
        // set both values for recycled views.
        if (item.select) {
            (itemView as TextView).typeface = Typeface.DEFAULT_BOLD
            (itemView as TextView).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
        }
        else {
            (itemView as TextView).typeface = Typeface.DEFAULT
            (itemView as TextView).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
        }
        (itemView as TextView).text = item.name

        // Only the id is passed, so the presenter must find the entry and update the select flags
        // itself.
        itemView.setOnClickListener {
            mListPresenter.selectTitle(item.id)
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup): SubjectTitleViewHolder {
            val textView = TextView(viewGroup.context)
            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.setGravity(Gravity.CENTER)
            textView.textSize = 15f
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            // The 51dp height is converted to pixels for this context's density.
            textView.height = DensityUtils.dipToPx(viewGroup.context, 51f)
            return SubjectTitleViewHolder(textView)
        }
    }
}
