package cn.sylatec.core.widget.vlayout

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager

/**
 * 公开课首页的楼层适配器：vlayout 的 DelegateAdapter，每个楼层是一个 [LayoutDelegateAdapter]。
 */
open class LayoutDelegate(layoutManager: VirtualLayoutManager, hasConsistItemType: Boolean) :
        DelegateAdapter(layoutManager, hasConsistItemType) {

    /** 一个楼层：自己的 LayoutHelper 与条目 */
    abstract class LayoutDelegateAdapter<VH : RecyclerView.ViewHolder> : DelegateAdapter.Adapter<VH>()

    /** 只有一个视图的楼层：子类给出视图与视图类型 */
    abstract class SimpleAdapter(private val helper: LayoutHelper) : LayoutDelegateAdapter<RecyclerView.ViewHolder>() {

        abstract fun onCreateView(parent: ViewGroup): View

        open fun onBindView(holder: RecyclerView.ViewHolder, position: Int) {
        }

        open fun getViewType(position: Int): Int = 0

        override fun onCreateLayoutHelper(): LayoutHelper = helper

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(onCreateView(parent)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = onBindView(holder, position)

        override fun getItemViewType(position: Int): Int = getViewType(position)

        override fun getItemCount(): Int = 1
    }
}
