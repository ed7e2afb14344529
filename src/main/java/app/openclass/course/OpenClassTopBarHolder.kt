package app.openclass.course

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.idxyer.openclass.main.MainPresenter
import res.R
import router.Router

/**
 * 首页固定在列表顶部的迷你入口：新人福利课程列表。
 */
class OpenClassTopBarHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(presenter: MainPresenter) {
        val title = itemView.findViewById<TextView>(R.id.tv_openclass_top_bar)
        // The welfare floor of the home data names the entry; without one the default text stays.
        presenter.openClassItems.firstOrNull { it.type == 11 }?.let { title.text = it.name }
        itemView.setOnClickListener {
            Router.getInstance().build(it.context, "nativejump/welfareList").withString("path", "首页").navigate()
        }
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): OpenClassTopBarHolder = OpenClassTopBarHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_openclass_top_bar, parent, false))
    }
}
